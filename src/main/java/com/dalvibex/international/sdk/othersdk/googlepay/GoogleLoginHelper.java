/*
 * Drives Google Sign-In through static state shared by all callers: setGoogleServerClientId must
 * be called first, then googleLogin stores the callback, builds a GoogleSignInClient requesting
 * email, id and an ID token for that server client id, and starts the sign-in activity. The
 * hosting activity must forward its onActivityResult here, which reads the account from the result
 * intent and reports either the ID token or an error text to the stored callback. signOut and
 * revokeAccess reuse the client built by the last googleLogin, and destroy drops both client and
 * callback.
 */
package com.dalvibex.international.sdk.othersdk.googlepay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.dalvibex.international.sdk.utils.LogUtil;

public class GoogleLoginHelper {

    /**
     * Request code tying the sign-in result to onActivityResult; results with any other code are
     * ignored there.
     */
    private static final int RC_GET_AUTH_CODE = 9999;
    private static String GOOGLE_SERVER_CLIENT_ID;
    private static GoogleSignInClient googleSignInClient;
    private static GoogleLoginCallback googleLoginCallback;

    public static String getGoogleServerClientId() {
        return GOOGLE_SERVER_CLIENT_ID;
    }

    public static void setGoogleServerClientId(String googleServerClientId) {
        GOOGLE_SERVER_CLIENT_ID = googleServerClientId;
    }

    /**
     * 调用谷歌登录
     */
    public static void googleLogin(final Activity activity, GoogleLoginCallback callback) {
        // A null activity or an unset client id returns early: the callback is never stored or
        // called, so the caller hears nothing.
        if (activity == null) {
            setLog("google login failed. context is null:");
            return;
        }
        setLog("google login context: " + activity.getPackageName());

        if (TextUtils.isEmpty(GOOGLE_SERVER_CLIENT_ID)) {
            setLog("google login failed. client ID is null");
            return;
        }
        // Replaces any earlier callback, so only the latest login is answered.
        googleLoginCallback = callback;
        GoogleSignInOptions options = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .requestIdToken(GOOGLE_SERVER_CLIENT_ID)
                .build();
        // Kept so signOut and revokeAccess act on the same client.
        googleSignInClient = GoogleSignIn.getClient(activity, options);
        Intent signInIntent = googleSignInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, RC_GET_AUTH_CODE);
    }

    /**
     * 把 activity onActivityResult 的回调传入
     */
    public static GoogleSignInAccount onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns the account only for this request code and a successful task. An ApiException
        // (a cancelled or failed sign-in) goes to the stored callback's onError and returns null.
        if (requestCode == RC_GET_AUTH_CODE) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                loginSuccess(account);
                return account;
            } catch (ApiException e) {
                setLog("Sign-in failed" + e);
                loginFailed("Sign-in failed" + e);
            }
        }
        return null;
    }

    /**
     * A null account counts as a failure. On success the callback gets the ID token, not the
     * account id, which is only logged.
     */
    private static void loginSuccess(GoogleSignInAccount account) {
        if (account == null) {
            loginFailed("account is null");
            return;
        }
        if (googleLoginCallback != null) {
            setLog("google login success，id: " + account.getId());
            googleLoginCallback.onSuccess(account.getIdToken());
        }
    }

    /**
     * With no callback stored, for example after destroy, the failure is dropped.
     */
    private static void loginFailed(String error) {
        if (googleLoginCallback != null) {
            setLog("google login error: " + error);
            googleLoginCallback.onError(error);
        }
    }

    /**
     * 注销
     */
    public static void signOut() {
        if (googleSignInClient == null) {
            setLog("google Sign-out failed. signInClient is null");
            return;
        }
        googleSignInClient.signOut();
    }

    /**
     * 在生命周期结束后销毁
     */
    public static void destroy() {
        // The client and the callback are cleared. After this, signOut and revokeAccess just log
        // and return.
        googleSignInClient = null;
        googleLoginCallback = null;
    }

    /**
     * 撤销已授予的访问权限
     */
    public void revokeAccess(OnCompleteListener<Void> onCompleteListener) {
        // Instance method, yet it reads the static client, so any instance sees the one built by
        // the last googleLogin; the listener only runs if that client exists.
        if (googleSignInClient == null) {
            setLog("google revokeAccess failed. signInClient is null");
            return;
        }
        googleSignInClient.revokeAccess().addOnCompleteListener(onCompleteListener);
    }

    private static void setLog(String content) {
        LogUtil.d("google_login", content);
    }
}
