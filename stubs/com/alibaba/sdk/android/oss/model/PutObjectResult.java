// Stand-in for the Aliyun OSS Android SDK (stubs/): a small working replacement with only the members this app calls.
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult extends OSSResult {
    private String eTag;

    public void setETag(String eTag) {
        this.eTag = eTag;
    }
}
