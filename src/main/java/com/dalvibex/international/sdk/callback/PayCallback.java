/*
 * Outcome of a payment: success with no data, or an error text.
 */
package com.dalvibex.international.sdk.callback;

public interface PayCallback {
    void onSuccess();

    void onError(String error);
}
