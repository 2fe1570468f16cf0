/*
 * WanRequestHelper answers each request here on the main thread, with data or an error.
 */
package com.dalvibex.international.sdk.callback;

public interface HttpCallback {
    void onHttpSuccess(String content);

    void onHttpError(String errMsg);
}
