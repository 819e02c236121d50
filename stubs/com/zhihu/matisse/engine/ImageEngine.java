// Stand-in for Matisse (stubs/): a small working replacement with only the members this app calls.
package com.zhihu.matisse.engine;

/** Thumbnail loader handed to the picker. The stand-in picker shows file names only, so it needs no method. */
public interface ImageEngine {
}
