/*
 * A single no-argument success callback for guest binding.
 */
package com.dalvibex.international.sdk.callback;

public interface GuestBindingCallback {
    void onSuccess();
}
