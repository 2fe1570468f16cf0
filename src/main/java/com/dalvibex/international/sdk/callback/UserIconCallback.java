/*
 * Answer to the user icon request: the content string, or an error text.
 */
package com.dalvibex.international.sdk.callback;

public interface UserIconCallback {
    void onSuccess(String content);

    void onError(String error);
}
