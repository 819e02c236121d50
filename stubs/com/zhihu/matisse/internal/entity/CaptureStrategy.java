// Stand-in for Matisse (stubs/): a small working replacement with only the members this app calls.
package com.zhihu.matisse.internal.entity;

/** Where a camera capture goes: public Pictures folder or app-private, and the FileProvider authority. */
public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
