// Stand-in for the Aliyun OSS Android SDK (stubs/): a small working replacement with only the members this app calls.
package com.alibaba.sdk.android.oss.common.auth;

public class OSSStsTokenCredentialProvider implements OSSCredentialProvider {
    private final OSSFederationToken token;

    public OSSStsTokenCredentialProvider(String accessKeyId, String secretKeyId, String securityToken) {
        token = new OSSFederationToken(accessKeyId, secretKeyId, securityToken);
    }

    @Override
    public OSSFederationToken getFederationToken() {
        return token;
    }
}
