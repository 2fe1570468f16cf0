/*
 * Receives the end of checking and consuming ONE store purchases: success, or the first error.
 */
package com.dalvibex.international.sdk.othersdk.onestore;

public interface OneStoreTakenListener {
    void onSuccess();

    void onError(String errMsg);
}
