/*
 * Holds the SDK server base URL, read once from ConfigUtil when the class loads, and the relative
 * paths that WanRequestHelper appends to it.
 */
package com.dalvibex.international.sdk.http;

import com.dalvibex.international.sdk.config.ConfigUtil;

/**
 * SDK 服务器地址与接口路径
 */
public class Api {
    public static final String BASE_URL = ConfigUtil.instance().getSdkBaseUrl();

    static final String INIT = "sdk/init";
    static final String LOGOUT = "user/logout";
    static final String ROLE_UPLOAD = "role/upload";
    static final String USER_ICON = "user/icon";
    static final String PAY_KEY = "pay/key";
    static final String PAY_ORDER = "pay/order";
    static final String PAY_CHECK = "pay/check";
    public static final String TWITTER_LOGIN = "twitter/login";
}
