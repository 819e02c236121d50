// Stand-in for Matisse (stubs/): a small working replacement with only the members this app calls.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.Set;

/** Collects the pick options and starts the picker screen (MatisseActivity) for a result. */
public final class SelectionCreator {
    private final Matisse matisse;
    private int maxSelectable = 1;
    private boolean capture;
    private CaptureStrategy captureStrategy;
    private int headerRes;
    private int orientation = -1;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    /** Kept for the call chain; the stand-in picker uses its own plain look. */
    public SelectionCreator theme(int themeId) {
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        this.capture = enable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy strategy) {
        this.captureStrategy = strategy;
        return this;
    }

    /** Layout shown above the album list, or 0 for none. */
    public SelectionCreator setHeaderRes(int layoutRes) {
        this.headerRes = layoutRes;
        return this;
    }

    public SelectionCreator maxSelectable(int max) {
        if (max < 1) throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        this.maxSelectable = max;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine engine) {
        return this;
    }

    public void forResult(int requestCode) {
        Activity ac = matisse.getActivity();
        if (ac == null) return;
        Intent i = MatisseActivity.newIntent(ac, maxSelectable, capture, headerRes, orientation,
                captureStrategy != null && captureStrategy.isPublic);
        ac.startActivityForResult(i, requestCode);
    }
}
