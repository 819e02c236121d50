// Stand-in for Universal Image Loader (stubs/): a small working replacement with only the members
// this app calls. Per-call display options.
package com.nostra13.universalimageloader.core;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

public final class DisplayImageOptions {

    final boolean cacheInMemory;
    final boolean cacheOnDisk;
    /** null: the bitmap is set on the view as it is. */
    final BitmapDisplayer displayer;
    final ImageScaleType imageScaleType;
    /** 0: none. */
    final int imageForEmptyUri;
    final int imageOnFail;

    private DisplayImageOptions(Builder b) {
        cacheInMemory = b.cacheInMemory;
        cacheOnDisk = b.cacheOnDisk;
        displayer = b.displayer;
        imageScaleType = b.imageScaleType;
        imageForEmptyUri = b.imageForEmptyUri;
        imageOnFail = b.imageOnFail;
    }

    public static class Builder {
        private boolean cacheInMemory;
        private boolean cacheOnDisk;
        private BitmapDisplayer displayer;
        private ImageScaleType imageScaleType = ImageScaleType.IN_SAMPLE_POWER_OF_2;
        private int imageForEmptyUri;
        private int imageOnFail;

        public Builder cacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        /** Accepted and kept; this stand-in caches in memory only. */
        public Builder cacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        public Builder displayer(BitmapDisplayer displayer) {
            this.displayer = displayer;
            return this;
        }

        public Builder imageScaleType(ImageScaleType imageScaleType) {
            this.imageScaleType = imageScaleType;
            return this;
        }

        public Builder showImageForEmptyUri(int imageRes) {
            this.imageForEmptyUri = imageRes;
            return this;
        }

        public Builder showImageOnFail(int imageRes) {
            this.imageOnFail = imageRes;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
