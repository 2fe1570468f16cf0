/* Stand-in for Google Play services' ApiException (Play services can't be had here). */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(int statusCode) {
        super(String.valueOf(statusCode));
    }
}
