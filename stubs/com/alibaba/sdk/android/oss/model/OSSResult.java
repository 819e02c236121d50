// Stand-in for the Aliyun OSS Android SDK (stubs/): a small working replacement with only the members this app calls.
package com.alibaba.sdk.android.oss.model;

/** What the store answered; the app reads nothing of it. */
public class OSSResult {
}
