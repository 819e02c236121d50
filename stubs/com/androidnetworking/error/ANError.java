// Stand-in for Fast Android Networking (stubs/): a small working replacement with only the members
// this app calls. The error handed to onError.
package com.androidnetworking.error;

public class ANError extends Exception {

    private final int errorCode;
    private final String errorBody;
    private final String errorDetail;

    /** A failure without an HTTP reply (connection, parse or cancel); errorCode is 0. */
    public ANError(String errorDetail, Throwable cause) {
        super(errorDetail, cause);
        this.errorCode = 0;
        this.errorBody = null;
        this.errorDetail = errorDetail;
    }

    /** An HTTP reply with a status outside 2xx. */
    public ANError(int errorCode, String errorBody, String errorDetail) {
        super(errorDetail + " (HTTP " + errorCode + ")");
        this.errorCode = errorCode;
        this.errorBody = errorBody;
        this.errorDetail = errorDetail;
    }

    /** The HTTP status, or 0 when no reply came. */
    public int getErrorCode() {
        return errorCode;
    }

    /** The raw reply body of an HTTP error, or null. */
    public String getErrorBody() {
        return errorBody;
    }

    /** "responseFromServerError", "connectionError", "parseError" or "requestCancelledError". */
    public String getErrorDetail() {
        return errorDetail;
    }
}
