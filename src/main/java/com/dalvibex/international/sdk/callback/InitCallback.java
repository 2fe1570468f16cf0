/*
 * InitImpl reports success once the token is stored, or an error text otherwise.
 */
package com.dalvibex.international.sdk.callback;

public interface InitCallback {
    void onSuccess();

    void onError(String error);
}
