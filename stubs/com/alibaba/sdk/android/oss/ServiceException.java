// Stand-in for the Aliyun OSS Android SDK (stubs/): a small working replacement with only the members this app calls.
package com.alibaba.sdk.android.oss;

/** The object store answered with a non-2xx status. Every getter returns a non-null string. */
public class ServiceException extends Exception {
    private final String errorCode;
    private final String requestId;
    private final String hostId;
    private final String rawMessage;

    public ServiceException(String message, String errorCode, String requestId,
            String hostId, String rawMessage) {
        super(message);
        this.errorCode = nn(errorCode);
        this.requestId = nn(requestId);
        this.hostId = nn(hostId);
        this.rawMessage = nn(rawMessage);
    }

    private static String nn(String s) {
        return s == null ? "" : s;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getHostId() {
        return hostId;
    }

    public String getRawMessage() {
        return rawMessage;
    }
}
