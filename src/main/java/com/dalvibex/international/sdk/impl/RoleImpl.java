/*
 * Saves the game's role info on the device as a JSON string and reports it to the server for a
 * chapter number. upload writes the local copy first, then sends the request; the server's answer
 * is only logged, so callers get no result and the local copy stays even when the upload fails.
 */
package com.dalvibex.international.sdk.impl;

import android.app.Activity;

import com.dalvibex.international.sdk.bean.RoleInfo;
import com.dalvibex.international.sdk.callback.HttpCallback;
import com.dalvibex.international.sdk.http.WanRequestHelper;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.SpUtil;

import org.json.JSONObject;

/**
 * 角色信息：本地保存（网页读取）并上报服务器
 */
public class RoleImpl {
    private static RoleImpl instance;

    private RoleImpl() {}

    public static RoleImpl getInstance() {
        if (instance == null) {
            synchronized (RoleImpl.class) {
                if (instance == null) {
                    instance = new RoleImpl();
                }
            }
        }
        return instance;
    }

    public void upload(Activity context, String chapterNo, RoleInfo roleInfo) {
        // The map from roleInfo.toMap() is stored as one JSON object string.
        SpUtil.setRoleInfo(new JSONObject(roleInfo.toMap()).toString());
        WanRequestHelper.uploadRole(context, chapterNo, roleInfo, new HttpCallback() {
            @Override
            public void onHttpSuccess(String content) {
                LogUtil.i("role upload success");
            }

            @Override
            public void onHttpError(String errMsg) {
                LogUtil.e("role upload error: " + errMsg);
            }
        });
    }
}
