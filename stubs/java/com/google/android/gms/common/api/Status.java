/* Stand-in for Play services' Status (com.google.android.gms.common.api.Status), not served here. */
package com.google.android.gms.common.api;

public final class Status {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }

    @Override
    public String toString() {
        // Only success is named; Play services names other codes too.
        return "Status{statusCode=" + (isSuccess() ? "SUCCESS" : String.valueOf(statusCode)) + "}";
    }
}
