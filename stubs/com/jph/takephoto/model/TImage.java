// Stand-in for TakePhoto (stubs/): a small working replacement with only the members this app calls.
package com.jph.takephoto.model;

/** One picked image: its original path and, once compressed, the compressed copy's path. */
public class TImage {
    private String originalPath;
    private String compressPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    /** The compressed path if there is one, else the original. */
    public String getCompOrOri() {
        return compressPath != null && compressPath.length() > 0 ? compressPath : originalPath;
    }
}
