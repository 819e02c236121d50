// Stand-in for the Aliyun OSS Android SDK (stubs/): a small working replacement with only the members this app calls.
package com.alibaba.sdk.android.oss.callback;

public interface OSSProgressCallback<T> {
    void onProgress(T request, long currentSize, long totalSize);
}
