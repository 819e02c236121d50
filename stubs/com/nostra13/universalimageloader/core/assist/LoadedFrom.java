// Stand-in for Universal Image Loader (stubs/): a small working replacement with only the members
// this app calls. Where a displayed bitmap came from.
package com.nostra13.universalimageloader.core.assist;

public enum LoadedFrom {
    NETWORK, DISC_CACHE, MEMORY_CACHE
}
