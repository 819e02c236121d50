// Stand-in for the Umeng SDK (stubs/): a small replacement with only the members this app calls.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
