/* Stand-in for Fast Android Networking's error type (see AndroidNetworking.java). */
package com.androidnetworking.error;

public class ANError extends Exception {
    private final int errorCode;
    private final String errorBody;
    private final String errorDetail;

    public ANError(int errorCode, String errorBody, String errorDetail) {
        super(errorDetail);
        this.errorCode = errorCode;
        this.errorBody = errorBody;
        this.errorDetail = errorDetail;
    }

    /** The HTTP status, or 0 when no response came. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    /** "responseFromServerError", "connectionError" or "parseError". */
    public String getErrorDetail() {
        return errorDetail;
    }
}
