/*
 * Receives a Huawei payment result: success, or an error message such as "cancel".
 */
package com.dalvibex.international.sdk.othersdk.huawei;

public interface HuaWeiPayListener {
    void onSuccess();

    void onError(String message);
}
