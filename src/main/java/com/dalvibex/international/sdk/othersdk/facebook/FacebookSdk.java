/*
 * Wraps the Facebook SDK for app-event logging, login, sharing and key-hash lookup. Login and
 * share results reach their callbacks only through the lazily created shared CallbackManager,
 * which the host activity must feed by calling onActivityResult. Login reuses a valid current
 * access token and the nickname cached in SpUtil; otherwise it starts the SDK login flow. Either
 * path may end in getNikeName, which fetches the profile name asynchronously, caches it and
 * reports the token and name. Purchase and registration events go through AppEventsLogger using
 * the facebook_app_id string resource.
 */
package com.dalvibex.international.sdk.othersdk.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.dalvibex.international.sdk.callback.FbShareCallback;
import com.dalvibex.international.sdk.http.Api;
import com.dalvibex.international.sdk.impl.LoginImpl;
import com.dalvibex.international.sdk.ui.WebActivity;
import com.dalvibex.international.sdk.utils.AppUtils;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.ResourceUtil;
import com.dalvibex.international.sdk.utils.SpUtil;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Currency;

import org.json.JSONObject;

public class FacebookSdk {

    /**
     * Created on first use by getCallbackManager and shared by the login and share callbacks;
     * onActivityResult does nothing while it is still null.
     */
    private static CallbackManager callbackManager;
    /**
     * Created once, with the first activity passed to registerShareListener or share, and reused
     * afterwards.
     */
    private static ShareDialog shareDialog;

    public static CallbackManager getCallbackManager() {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        return callbackManager;
    }

    /**
     * Every failure, including a bad currency code or a price that cannot be parsed, is caught and
     * only printed, so the purchase is then not logged.
     */
    public static void paySuccess(String payment, String oid, String currency, String level) {
        try {
            String appId = AppUtils.getContext().getResources().getString(ResourceUtil.getResStr("facebook_app_id"));
            AppEventsLogger logger = AppEventsLogger.newLogger(AppUtils.getContext(), appId);

            String price = getPrice(payment);

            String uid = LoginImpl.getInstance().getUid();

            // E.g. payment "$9.99" with currency "USD": getPrice gives "9.99", which is parsed as
            // a double, made into the BigDecimal 9.99 and logged with the USD Currency.
            setLog("facebook count: " + uid + " " + level + " " + oid + " " + BigDecimal.valueOf(Double.valueOf(price)) + " " + Currency.getInstance(currency));
            Bundle parameters = new Bundle();
            parameters.putString("order_id", oid);
            parameters.putString("uid", uid);
            parameters.putString("type", level);
            parameters.putString("time", String.valueOf(System.currentTimeMillis()));
            logger.logPurchase(BigDecimal.valueOf(Double.valueOf(price)), Currency.getInstance(currency), parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps digits and dots, so "1,299.00" becomes "1299.00"; null or empty gives "0", while text
     * with no digits gives "", which makes Double.valueOf throw in paySuccess.
     */
    private static String getPrice(String price) {
        if (TextUtils.isEmpty(price)) {
            return "0";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < price.length(); i++) {
            char c = price.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.append(c);
            } else if (c == '.') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static void registerSuccess(String uid) {
        Bundle parameters = new Bundle();
        parameters.putString("fb_registration_method", "Account");
        parameters.putString("uid", uid);
        parameters.putString("time", String.valueOf(System.currentTimeMillis()));
        eventCount("fb_mobile_complete_registration", parameters);
    }

    /**
     * A null or empty event name is ignored; a fresh AppEventsLogger is created for each call.
     */
    public static void eventCount(String event, Bundle paramters) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        //facebook_app_id
        String appId = AppUtils.getContext().getResources().getString(ResourceUtil.getResStr("facebook_app_id"));
        if (paramters != null) {
            // Only a Double under valueToSum is pulled out and passed as the event's numeric
            // value; it is first removed from the caller's bundle, so this call changes that
            // bundle. Any other type under that key is sent as an ordinary parameter.
            if (paramters.containsKey("valueToSum") &&
                    paramters.get("valueToSum") instanceof Double) {
                double value = paramters.getDouble("valueToSum");
                paramters.remove("valueToSum");

                setLog("valueToSum: " + value);

                AppEventsLogger.newLogger(AppUtils.getContext(), appId).logEvent(event, value, paramters);
            } else {
                AppEventsLogger.newLogger(AppUtils.getContext(), appId).logEvent(event, paramters);
            }
        } else {
            AppEventsLogger.newLogger(AppUtils.getContext(), appId).logEvent(event);
        }

        setLog("facebook count event: " + event);
    }

    /**
     * Returns the Base64 SHA-1 hash of the app's signing certificate, or an empty string on any
     * error.
     */
    public static String getKeyHash(Activity activity) {
        PackageInfo info;
        String ret = "";
        try {
            info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // digest() resets the instance, so compute the hash only once
                String hash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.e("KeyHash:", hash);
                // With several signatures each pass overwrites ret, so the last signature's hash
                // is returned; the string ends with the line break that Base64.DEFAULT adds.
                ret = hash;
            }
        } catch (Exception e) {
            Log.e("KeyHash:", e.getMessage());
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Must be called from the host activity's onActivityResult so that login and share results
     * reach their registered callbacks; before any callback manager exists it returns at once.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager == null) {
            return;
        }
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every outcome is reported through the callback, as onSuccess with the access token and
     * nickname or as onError with a message; a null callback only logs.
     */
    public static void login(Activity context, FacebookLoginCallback callback) {
        if (callback == null) {
            setLog("Login: param loginCallback id null");
            return;
        }
        // A valid token skips the login screen; the cached nickname is reused when present,
        // otherwise getNikeName fetches it.
        if (isLogin()) {
            String nikeName = SpUtil.getFacebookNikeName();
            if (TextUtils.isEmpty(nikeName)) {
                getNikeName(callback);
            } else {
                callback.onSuccess(AccessToken.getCurrentAccessToken().getToken(),
                        nikeName);
            }
            return;
        }

        FacebookCallback<LoginResult> loginResult = new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                getNikeName(callback);
            }

            @Override
            public void onCancel() {
                callback.onError("登录取消");
            }

            @Override
            public void onError(FacebookException exception) {
                callback.onError("登录失败：" + exception.toString());
            }
        };
        // The login result arrives later through onActivityResult, so the callback registered on
        // the next line is in place before it is dispatched.
        LoginManager.getInstance().logInWithReadPermissions(context, Arrays.asList("public_profile,email"));
        LoginManager.getInstance().registerCallback(FacebookSdk.getCallbackManager(), loginResult);
    }

    /**
     * Runs a Graph "me" request for id, name and email without blocking; on completion the name,
     * empty if the response has no object, is cached in SpUtil and passed on with the current
     * token. An empty cached name makes the next login fetch it again.
     */
    private static void getNikeName(FacebookLoginCallback callback) {

        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                setLog("getNikeName response: "+response.toString());
                String name = "";
                if (null != object) {
                    setLog("getNikeName object: " + object.toString());
                    name = object.optString("name");
                }
                SpUtil.setFacebookNikeName(name);
                callback.onSuccess(AccessToken.getCurrentAccessToken().getToken(), name);
            }

        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * True only when a current token exists and has not expired.
     */
    public static boolean isLogin() {
        return AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired();
    }

    public static void logout() {
        if (isLogin()) {
            LoginManager.getInstance().logOut();
            setLog("logout: facebook");
        }
    }

    /**
     * Registers the result callback on the shared CallbackManager; on success, cancel or error it
     * notifies the optional callback and then finishes the given activity.
     */
    public static void registerShareListener(final Activity context, final FbShareCallback shareCallback) {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(context);
        }
        shareDialog.registerCallback(getCallbackManager(), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                setLog("fb分享成功>>>>>> ");
                if (shareCallback != null) {
                    shareCallback.onSuccess(result.getPostId());
                }
                context.finish();
            }

            @Override
            public void onCancel() {
                setLog("fb分享取消>>>>>> ");
                if (shareCallback != null) {
                    shareCallback.onCancel();
                }
                context.finish();
            }

            @Override
            public void onError(FacebookException error) {
                if (shareCallback != null) {
                    shareCallback.onError(error.getMessage());
                }
                setLog("fb分享失败");
                context.finish();
            }
        });
    }

    /**
     * 分享
     *
     * @param context
     */
    public static void share(final Activity context, String shareHtml, String shareUrl) {
        // The shareHtml text becomes the hashtag and shareUrl the linked content.
        ShareHashtag hashtag = new ShareHashtag.Builder()
                .setHashtag(shareHtml)
                .build();
        ShareLinkContent shareContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(shareUrl))
                .setShareHashtag(hashtag)
                .build();


        if (shareDialog == null) {
            shareDialog = new ShareDialog(context);
        }
        // When the share dialog cannot be shown, the method returns without showing anything or
        // calling any callback.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareDialog.show(context, shareContent);
        }
    }

    /**
     * 打开fb好友页面
     * @param activity
     */
    public static void openFacebookFriendsView(Activity activity) {
        String friendsUrl = SpUtil.getFacebookFriendsUrl();
        if (TextUtils.isEmpty(friendsUrl)) {
            LogUtil.i("friendsUrl url is null...");
            return;
        }
        // The token is appended with '&', so the stored friends path must already carry a query
        // string.
        String url = Api.BASE_URL + friendsUrl + "&token=" + SpUtil.getSdkToken();
        WebActivity.openWebFloatView(activity, url);
    }

    /**
     * All log lines from this class go out under the facebook_sdk tag.
     */
    private static void setLog(String str) {
        LogUtil.d("facebook_sdk", str);
    }
}
