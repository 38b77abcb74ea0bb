/* Stand-in for Play services' ConnectionResult (com.google.android.gms.common.ConnectionResult), not served here. */
package com.google.android.gms.common;

public final class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        // Gives only the number; Play services names the code and adds resolution and message.
        return "ConnectionResult{statusCode=" + errorCode + "}";
    }
}
