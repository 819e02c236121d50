// Stand-in for the Aliyun OSS Android SDK (stubs/): a small working replacement with only the members this app calls.
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {
    OSSFederationToken getFederationToken() throws Exception;
}
