// Stand-in for Universal Image Loader (stubs/): a small working replacement with only the members
// this app calls. How a loaded image is down-sampled before display.
package com.nostra13.universalimageloader.core.assist;

public enum ImageScaleType {
    /** Decoded at full size. */
    NONE,
    /** Decoded with the largest power-of-two inSampleSize that keeps it at least the target size. */
    IN_SAMPLE_POWER_OF_2
}
