/*
 * Outcome of a Facebook share: a post id, a cancel, or an error text.
 */
package com.dalvibex.international.sdk.callback;

public interface FbShareCallback {
    void onSuccess(String postId);

    void onCancel();

    void onError(String error);
}
