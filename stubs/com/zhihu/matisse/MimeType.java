// Stand-in for Matisse (stubs/): a small working replacement with only the members this app calls.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

/** The kinds of media a pick may choose; the stand-in picker lists image files (jpg/jpeg/png). */
public enum MimeType {
    JPEG, PNG, GIF, MP4;

    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }
}
