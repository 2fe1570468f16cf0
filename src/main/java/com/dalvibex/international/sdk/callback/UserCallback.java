/*
 * LoginImpl forwards login success with the UserInfo, login failure text, and logout to the game.
 */
package com.dalvibex.international.sdk.callback;

import com.dalvibex.international.sdk.bean.UserInfo;

public interface UserCallback {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginError(String error);

    void onLogout();
}
