/*
 * Receives a Google login result: a user token on success, or error text.
 */
package com.dalvibex.international.sdk.othersdk.googlepay;

public interface GoogleLoginCallback {
    void onSuccess(String userToken);

    void onError(String info);
}
