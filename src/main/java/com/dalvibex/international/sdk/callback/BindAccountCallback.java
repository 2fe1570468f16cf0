/*
 * LoginImpl.bindAccountSucc calls this with the type of the account that was bound.
 */
package com.dalvibex.international.sdk.callback;

public interface BindAccountCallback {
    /**
     * @param type 绑定的第三方账号类型
     */
    void onSuccess(String type);
}
