/*
 * Receives a Facebook login result: a user token and nikeName on success, or error text.
 */
package com.dalvibex.international.sdk.othersdk.facebook;

public interface FacebookLoginCallback {
    void onSuccess(String userToken, String nikeName);

    void onError(String info);
}
