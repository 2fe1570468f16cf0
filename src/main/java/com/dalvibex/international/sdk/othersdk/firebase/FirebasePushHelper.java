/*
 * Keeps the FCM registration token and the Firebase project values in shared preferences through
 * SpUtil, behind a lazily created singleton. The messaging service calls updateToken whenever the
 * token refreshes, which stores the token and sets a status flag to true. getSpToken hands callers
 * the stored token when one exists and otherwise asks FirebaseMessaging for one asynchronously,
 * storing and delivering it on success. getTokenStatus reads the flag, which counts as true until
 * something writes it.
 */
package com.dalvibex.international.sdk.othersdk.firebase;

import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.SpUtil;

public class FirebasePushHelper {
    private static final String STRING_TOKEN_SP = "firebaseToken";
    private static final String STRING_TOKEN_STATUS_SP = "firebaseTokenStatus";

    private static final String STRING_PROJECT_ID = "STRING_PROJECT_ID"; //项目ID
    private static final String STRING_PROJECT_NUMBER = "STRING_PROJECT_NUMBER";//项目编号


    private static FirebasePushHelper instance;

    private FirebasePushHelper() {

    }

    public static FirebasePushHelper getInstance() {
        if (instance == null) {
            // The lock is taken only while no instance exists, and the second check inside it
            // keeps two threads that both saw null from each creating a helper.
            synchronized (FirebasePushHelper.class) {
                if (instance == null) {
                    instance = new FirebasePushHelper();
                }
            }
        }
        return instance;
    }

    public void updateToken (String token) {
        saveToken(token);
        // The token is written before the flag, so the flag never marks a token that was not yet
        // stored.
        saveTokenStatus(true);
    }

    /**
     * 保存token到sp
     */
    private void saveToken(String token) {
        SpUtil.put(STRING_TOKEN_SP, token);
        setLog("save firebase token: " + token);
    }

    /**
     * 设置token同步状态
     *
     * @param status 为true时刷新token
     */
    public void saveTokenStatus(boolean status) {
        SpUtil.put(STRING_TOKEN_STATUS_SP, status);
        setLog("save update status: " + status);
        // Every status write also stores the current project ID and sender ID from the default
        // FirebaseApp, which must already be initialised, and the two getters below read these
        // stored copies.
        SpUtil.put(STRING_PROJECT_ID,FirebaseApp.getInstance().getOptions().getProjectId());
        SpUtil.put(STRING_PROJECT_NUMBER,FirebaseApp.getInstance().getOptions().getGcmSenderId());
    }

    public String getProjectId(){
        // Falls back to the live FirebaseApp option when nothing was stored; the result is cast to
        // String, so the stored entry must hold a string.
        String projectId = (String) SpUtil.get(STRING_PROJECT_ID,FirebaseApp.getInstance().getOptions().getProjectId());
        setLog("getProjectId: "+ projectId);
        return projectId;
    }
    public String getProjectNumber(){
        String gcmSenderId = (String) SpUtil.get(STRING_PROJECT_NUMBER,FirebaseApp.getInstance().getOptions().getGcmSenderId());
        setLog("getGcmSenderId: "+ gcmSenderId);
        return gcmSenderId;
    }


    /**
     * 获取本地token
     */
    public String getSaveToken() {
        // Returns an empty string when no token has been saved.
        return (String) SpUtil.get(STRING_TOKEN_SP, "");
    }

    public interface OnGetPushTokenListener {
        void onSuccess(String token);
    }

    /**
     * 获取推送token
     */
    public void getSpToken(final OnGetPushTokenListener tokenListener) {
        setLog("get push token");
        if (tokenListener == null) {
            setLog("tokenListener is null");
            return;
        }
        String token = (String) SpUtil.get(STRING_TOKEN_SP, "");
        setLog("local token: " + token);

        // A stored token is passed to the listener synchronously on the caller's thread, with no
        // request.
        if (!TextUtils.isEmpty(token)) {
            tokenListener.onSuccess(token);
            return;
        }
        // 进行网络请求 同步token
        setLog("request token...");
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // On failure the listener is never invoked, so callers receive no callback
                        // at all.
                        if (!task.isSuccessful()) {
                            setLog("request failed: " + task.getException());
                            return;
                        }
                        // Get new FCM registration token
                        String token = task.getResult();
                        setLog("request token success --> " + token);
                        // The fetched token is saved, but unlike updateToken the status flag is
                        // left as it was.
                        saveToken(token);
                        tokenListener.onSuccess(token);
                    }
                });
    }

    /**
     * token是否需要更新
     */
    public boolean getTokenStatus() {
        // Defaults to true when the flag was never stored, for example before any status has been
        // saved.
        boolean status = (boolean) SpUtil.get(STRING_TOKEN_STATUS_SP, true);
        setLog("firebase token update status: " + status);
        return status;
    }

    private static void setLog(String msg){
        LogUtil.d("firebase_push", msg);
    }

}
