// Stand-in for Universal Image Loader (stubs/): a small working replacement with only the members
// this app calls. Loader-wide settings given to ImageLoader.init.
package com.nostra13.universalimageloader.core;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public final class ImageLoaderConfiguration {

    final Context context;
    final BaseImageDownloader downloader;
    final DisplayImageOptions defaultOptions;

    private ImageLoaderConfiguration(Builder b) {
        context = b.context;
        downloader = b.downloader != null ? b.downloader : new BaseImageDownloader(b.context, 5000, 20000);
        defaultOptions = b.defaultOptions != null ? b.defaultOptions : new DisplayImageOptions.Builder().build();
    }

    public static class Builder {
        private final Context context;
        private BaseImageDownloader downloader;
        private DisplayImageOptions defaultOptions;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder imageDownloader(BaseImageDownloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder defaultDisplayImageOptions(DisplayImageOptions options) {
            this.defaultOptions = options;
            return this;
        }

        public ImageLoaderConfiguration build() {
            return new ImageLoaderConfiguration(this);
        }
    }
}
