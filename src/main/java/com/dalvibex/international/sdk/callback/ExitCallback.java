/*
 * ExitImpl calls this only when the exit dialog's positive button is pressed.
 */
package com.dalvibex.international.sdk.callback;

public interface ExitCallback {
    void onSuccess();
}
