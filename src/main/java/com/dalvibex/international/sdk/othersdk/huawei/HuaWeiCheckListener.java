/*
 * Receives the end of a Huawei purchase check: success, or the first error message.
 */
package com.dalvibex.international.sdk.othersdk.huawei;

public interface HuaWeiCheckListener {
    void onSuccess();

    void onError(String errMsg);
}
