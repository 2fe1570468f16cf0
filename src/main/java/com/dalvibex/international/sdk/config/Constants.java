package com.dalvibex.international.sdk.config;

public class Constants {
    /** SDK 服务器地址，取自 SDKConfig 的 sdkUrl */
    public static final String API_BASE = ConfigUtil.instance().getSdkBaseUrl();
}
