/*
 * Sends one Adjust event for a configured event token, attaching every entry of an optional Bundle
 * as a string callback parameter; an empty or null token is logged and nothing is sent.
 */
package com.dalvibex.international.sdk.othersdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.dalvibex.international.sdk.utils.LogUtil;

public class AdjustHelper {

    /**
     * @param eventToken Adjust 后台的事件 token，为空时不统计
     * @param params     作为回调参数一并上报，可为 null
     */
    public static void countEventWithParams(String eventToken, Bundle params) {
        if (TextUtils.isEmpty(eventToken)) {
            LogUtil.e("adjust event token is null");
            return;
        }
        AdjustEvent event = new AdjustEvent(eventToken);
        if (params != null) {
            for (String key : params.keySet()) {
                // String.valueOf turns each value into text, so an int 5 is sent as "5" and a null
                // value as "null".
                event.addCallbackParameter(key, String.valueOf(params.get(key)));
            }
        }
        Adjust.trackEvent(event);
        LogUtil.d("adjust_sdk", "adjust count: " + eventToken);
    }
}
