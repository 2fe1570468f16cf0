/*
 * Hosts an in-app web page for the SDK's login, payment, account-binding, Twitter-callback and
 * floating-window flows, and bridges that page to native code. The static open helpers pack stored
 * session data into one JSON extra and start the activity, and initView reads it back, sets up the
 * WebView clients and registers AndroidForJs. Page script sends named commands through
 * H5GameMutually, which can start third-party logins, copy text, take screenshots or record
 * events, and results go back to the page through callJsMethod. The webType fixed at launch
 * decides what doBack reports on cancel, and onActivityResult routes SDK login results and picked
 * photos to their waiting callbacks.
 */
package com.dalvibex.international.sdk.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;

import com.huawei.hms.jos.games.player.Player;
import com.dalvibex.international.sdk.bean.PayInfo;
import com.dalvibex.international.sdk.bean.UserInfo;
import com.dalvibex.international.sdk.callback.FbShareCallback;
import com.dalvibex.international.sdk.config.Constants;
import com.dalvibex.international.sdk.impl.LoginImpl;
import com.dalvibex.international.sdk.impl.OtherFunctionImpl;
import com.dalvibex.international.sdk.impl.PayImpl;
import com.dalvibex.international.sdk.othersdk.facebook.FacebookLoginCallback;
import com.dalvibex.international.sdk.othersdk.facebook.FacebookSdk;
import com.dalvibex.international.sdk.othersdk.googlepay.GoogleLoginCallback;
import com.dalvibex.international.sdk.othersdk.googlepay.GoogleLoginHelper;
import com.dalvibex.international.sdk.othersdk.huawei.HuaWeiLoginCallback;
import com.dalvibex.international.sdk.othersdk.huawei.HuaWeiSdk;
import com.dalvibex.international.sdk.othersdk.twitter.TwitterHelper;
import com.dalvibex.international.sdk.othersdk.twitter.TwitterLoginCallback;
import com.dalvibex.international.sdk.permission.PermissionHelper;
import com.dalvibex.international.sdk.utils.AppUtils;
import com.dalvibex.international.sdk.utils.EventCountUtil;
import com.dalvibex.international.sdk.utils.FileUtils;
import com.dalvibex.international.sdk.utils.JsonUtils;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.PhotoUtils;
import com.dalvibex.international.sdk.utils.ResourceUtil;
import com.dalvibex.international.sdk.utils.ScreenUtils;
import com.dalvibex.international.sdk.utils.SpUtil;
import com.dalvibex.international.sdk.utils.ToastUtil;
import com.dalvibex.international.sdk.web.WanWebChromeClient;
import com.dalvibex.international.sdk.web.WanWebViewClient;
import com.dalvibex.international.sdk.web.WebHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *@描述    内置Webview activity
 */
public class WebActivity extends BaseActivity {

    /**
     * Intent extra keys, written by openWebActivity and read back in initView.
     */
    private final static String TAG_URL = "WEB_URL";
    private final static String TAG_TYPE = "WEB_TYPE";
    private final static String TAG_EXTRA = "WEB_EXTRA";

    /**
     * Launch types, stored in webType and compared with equals in doBack and H5GameMutually, so
     * the exact string value matters.
     */
    public final static String TYPE_FLOAT = "WEB_FLOAT";
    public final static String TYPE_LOGIN = "WEB_LOGIN";
    public final static String TYPE_PAY = "WEB_PAY ";
    public final static String TYPE_TWITTER = "WEB_TWITTER";
    public final static String TYPE_BIND_ACCOUNT = "WEB_BIND_ACCOUNT";

    private PhotoUtils photoUtils;

    /**
     * Raw JSON the page sent with the "loginSuccess" command; being non-empty is what loginClose
     * and doBack treat as "the page has logged in".
     */
    private String userInfo;
    private String webType;
    private String extraData;
    /**
     * Created lazily in onPageStarted, and only for pages on the API host, so off-host pages never
     * show it.
     */
    private ProgressDialog progressBar;
    /**
     * Pending file-chooser callbacks: the legacy single-Uri form and the array form. A request
     * sets one of them, and onActivityResult clears each after delivering a value.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    private AndroidForJs androidForJs;
    /**
     * True while the current page's URL contains the API host; only then does a load error swap in
     * the local 404 page.
     */
    private boolean isError = false;

    public static void openWebFloatView(final Activity activity, String url) {
        openWebActivity(activity, url, TYPE_FLOAT, null);
    }

    public static void openWebLoginView(final Activity activity, String url) {
        openWebActivity(activity, url, TYPE_LOGIN, null);
    }

    public static void openWebTwitter(final Activity activity, String url) {
        openWebActivity(activity, url, TYPE_TWITTER, null);
    }

    public static void openWebbindAccount(final Activity activity, String url) {
        openWebActivity(activity, url, TYPE_BIND_ACCOUNT, null);
    }

    /**
     * The order JSON goes under "orderInfo" next to the common keys; with a null order the key is
     * just omitted.
     */
    public static void openWebPayView(final Activity activity, String url, PayInfo orderInfo) {
        Map<String, Object> data = new HashMap<>();
        if (orderInfo != null) {
            data.put("orderInfo", orderInfo.getJson());
        }
        openWebActivity(activity, url, TYPE_PAY, data);
    }

    /**
     * Builds the JSON handed to the page: caller params first, then session values, which
     * overwrite any caller key of the same name. An empty url shows a toast and starts nothing.
     */
    private static void openWebActivity(final Activity activity, String url, final String type, Map<String, Object> params) {
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showShort("sever data error...");
            return;
        }

        Map<String, Object> param = new HashMap<>();
        if (params != null) {
            param.putAll(params);
        }
        // The login page gets no uid, nickname or roleInfo, only the token, appName, show_ltd,
        // language and country keys added below.
        if (!type.equals(TYPE_LOGIN)) {
            param.put("uid", SpUtil.getUserId());
            // The nickname is sent only while the last login went through Facebook and a non-empty
            // nickname is stored.
            if (LoginImpl.isFacebook) {
                if (!TextUtils.isEmpty(SpUtil.getFacebookNikeName())) {
                    param.put("nikeName", SpUtil.getFacebookNikeName());
                }
            }
            String roleStr = SpUtil.getRoleInfo();
            JSONObject role = null;
            // If the stored role string does not parse as JSON, the exception is printed and
            // roleInfo is simply left out.
            try {
                role = new JSONObject(roleStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (role != null) {
                param.put("roleInfo", role);
            }
        }

        param.put("token", SpUtil.getSdkToken());
        param.put("appName", AppUtils.getAppName());
        param.put("show_ltd", SpUtil.getLogoShow());
        param.put("language", AppUtils.getLanguage());
        param.put("country", AppUtils.getCountry());

        // Serialized once here; initView keeps this string unchanged and returns it to the page on
        // the "getExtraData" command.
        String extraStr = JsonUtils.mapToJsonString(param);

        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(TAG_URL, url);
        intent.putExtra(TAG_TYPE, type);
        intent.putExtra(TAG_EXTRA, extraStr);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("wan_activity_common"));
        initView();
    }


    private void initView() {
        // The type and extra are read before the url check, so they are set even when the activity
        // finishes straight away.
        webType = getIntent().getStringExtra(TAG_TYPE);
        extraData = getIntent().getStringExtra(TAG_EXTRA);

        String url = getIntent().getStringExtra(TAG_URL);
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showShort("web url is null!");
            this.finish();
            return;
        }

        // One bridge instance for the life of the activity; it reads and writes this activity's
        // fields directly.
        if (androidForJs == null) {
            androidForJs = new AndroidForJs();
        }

        pageUrl = url;
        fq_webView = findViewById(getResId("wan_webView"));
        WebHelper.init(context, fq_webView);
        fq_webView.setBackgroundColor(Color.TRANSPARENT);
        // The bridge is exposed under WebHelper.JsName, the global name page script uses to call
        // H5GameMutually.
        fq_webView.addJavascriptInterface(androidForJs, WebHelper.JsName);
        fq_webView.setWebViewClient(new WanWebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // pageUrl follows every navigation start, including redirects.
                pageUrl = url;
                LogUtil.i("onPageStarted url:" + url);
                // Strips the scheme from API_BASE and matches by substring, so any URL containing
                // that host text, even inside a query, counts as an API page.
                String host = Constants.API_BASE.replace("https://", "").replace("http://", "");
                if (url.contains(host)) {
                    isError = true;
                } else {
                    isError = false;
                }

                // Pages off the API host get no progress dialog and no Twitter callback check.
                if (!url.contains(host)) {
                    return;
                }

                // A Twitter login redirect lands on the API host; its data is handed to
                // TwitterHelper and the activity closes instead of showing that page.
                if (url.contains(host) && TwitterHelper.isTwitterLoginCallback(url)) {
                    TwitterHelper.loginSuccess(TwitterHelper.getTwitterLoginData(url));
                    finish();
                    return;
                }

                // One dialog is reused for all page loads. It cannot be dismissed by an outside
                // touch, but a back press cancels it, and the cancel runs doBack so the caller
                // still gets its cancel report.
                if (progressBar == null) {
                    progressBar = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
                    progressBar.setCanceledOnTouchOutside(false);
                    progressBar.setCancelable(true);
                    progressBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            doBack();
                        }
                    });
                }

                dialogShow();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On API 23 and later the request-based overload below does the handling, so this
                // legacy one only acts on older devices.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                LogUtil.i(errorCode + " (api < 23) " + description);
                if (isError) {
                    // isError is cleared before loading the fallback, so a failure while loading
                    // the 404 page itself cannot trigger another fallback load.
                    isError = false;
                    fq_webView.loadUrl("file:///android_asset/page/404.html");
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtil.i(error.getErrorCode() + " (api >= 23) " + error.getDescription().toString() + request.isForMainFrame());
                if (isError) {
                    // Only a main-frame failure replaces the page; failing images or scripts leave
                    // it in place. The dialog is dismissed on any error.
                    if (request.isForMainFrame()) {
                        isError = false;
                        fq_webView.loadUrl("file:///android_asset/page/404.html");
                    }
                }
                dialogDismiss();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dialogDismiss();
            }
        });

        // Downloads are handed to FileUtils instead of being opened by the WebView, with a toast
        // for feedback.
        fq_webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                ToastUtil.showShort("downloading...");
                FileUtils.download(url);
            }
        });

        fq_webView.setWebChromeClient(new WanWebChromeClient() {

            // The openFileChooser overloads are the legacy hooks for older WebView versions; all
            // of them store the single-Uri callback and open the album.
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                uploadMessage = uploadMsg;
                choosePhoto();
            }

            @Override
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                uploadMessage = uploadMsg;
                choosePhoto();
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that this code now owns filePathCallback and
                // will complete it, which happens in onActivityResult.
                uploadMessageAboveL = filePathCallback;
                choosePhoto();
                return true;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                choosePhoto();
            }
        });

        fq_webView.loadUrl(url);
    }

    private void dialogDismiss() {
        // Skips the call once the activity is gone or finishing, because showing or dismissing a
        // dialog on a dead window can throw.
        if (context == null || context.isDestroyed() || context.isFinishing()) {
            return;
        }
        if (progressBar != null) {
            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
        }
    }

    private void dialogShow() {
        if (context == null || context.isDestroyed() || context.isFinishing()) {
            return;
        }
        if (progressBar != null) {
            if (!progressBar.isShowing()) {
                progressBar.show();
            }
        }
    }

    /**
     * PhotoUtils is created on first use; the picked photo comes back through onActivityResult,
     * which does nothing with photos until this has run.
     */
    private void choosePhoto() {
        if (photoUtils == null) {
            photoUtils = PhotoUtils.getInstance(context);
        }
        photoUtils.openAlbum();
    }

    private void facebookLogin(String type) {
        // The reply map starts with the page's "type" so the page can tell which request is
        // answered. The callbacks capture this same map, so success adds userToken, result 1 and
        // an optional nickName, while failure adds only result 0.
        Map<String, Object> result = new HashMap<>(20);
        result.put("type", type);

        FacebookSdk.login(this, new FacebookLoginCallback() {

            @Override
            public void onSuccess(String userToken, String nikeName) {
                result.put("userToken", userToken);
                result.put("result", 1);
                if (!TextUtils.isEmpty(nikeName)) {
                    result.put("nikeName", nikeName);
                }
                String json = JsonUtils.mapToJsonString(result);
                // Setting isFacebook makes later openWebActivity calls send the stored Facebook
                // nickname.
                LoginImpl.isFacebook = true;
                LogUtil.i("facebook login success====");
                callJsMethod("facebookLoginResult", json);
            }

            @Override
            public void onError(String info) {
                result.put("result", 0);
                String json = JsonUtils.mapToJsonString(result);
                callJsMethod("facebookLoginResult", json);
            }
        });
    }

    private void twitterLogin(String type, String callbackUrl) {
        Map<String, Object> result = new HashMap<>(20);
        result.put("type", type);

        TwitterHelper.login(context, callbackUrl, new TwitterLoginCallback() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                // Every entry the Twitter helper returns is copied into the reply next to type and
                // result.
                result.putAll(map);
                result.put("result", 1);
                String json = JsonUtils.mapToJsonString(result);
                callJsMethod("twitterLoginResult", json);
            }

            @Override
            public void onError(String info) {
                result.put("result", 0);
                String json = JsonUtils.mapToJsonString(result);
                callJsMethod("twitterLoginResult", json);
            }
        });
    }

    private void googleLogin(String type) {
        Map<String, Object> result = new HashMap<>(20);
        result.put("type", type);

        GoogleLoginHelper.googleLogin(context, new GoogleLoginCallback() {
            @Override
            public void onSuccess(String userToken) {
                result.put("userToken", userToken);
                result.put("result", 1);
                String json = JsonUtils.mapToJsonString(result);
                // A Google login clears the Facebook flag, so the nickname stops being sent to
                // later pages.
                LoginImpl.isFacebook = false;
                LogUtil.i("google login success====");
                callJsMethod("googleLoginResult", json);
            }

            @Override
            public void onError(String info) {
                result.put("result", 0);
                String json = JsonUtils.mapToJsonString(result);
                callJsMethod("googleLoginResult", json);
            }
        });
    }

    private void huaweiLogin(String type) {
        Map<String, Object> result = new HashMap<>(20);
        result.put("type", type);

        HuaWeiSdk.login(context, new HuaWeiLoginCallback() {
            @Override
            public void onSuccess(Player player) {
                LogUtil.i("huawei login success====");
                // The reply carries the player id, level, sign timestamp and signature from the
                // Player object.
                result.put("result", 1);
                result.put("playerId", player.getPlayerId());
                result.put("playerLevel", player.getLevel());
                result.put("timestamp", player.getSignTs());
                result.put("playerSign", player.getPlayerSign());
                String json = JsonUtils.mapToJsonString(result);
                LogUtil.i("huawei login success====");
                callJsMethod("huaweiLoginResult", json);
            }

            @Override
            public void onError(String error) {
                result.put("result", 0);
                LogUtil.i("huawei login fail====");
                String json = JsonUtils.mapToJsonString(result);
                callJsMethod("huaweiLoginResult", json);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to all three login SDKs, whatever its request code, before photo
        // handling.
        FacebookSdk.onActivityResult(requestCode, resultCode, data);
        GoogleLoginHelper.onActivityResult(requestCode, resultCode, data);
        HuaWeiSdk.onLoginActivityResult(context, requestCode, resultCode, data);

        try {
            if (photoUtils != null && photoUtils.isSuccess(requestCode, resultCode, data)) {
                Uri uri = Uri.fromFile(new File(photoUtils.getPhotoPath()));
                if (uploadMessageAboveL != null) {
                    Uri[] uris = new Uri[]{uri};
                    uploadMessageAboveL.onReceiveValue(uris);
                    uploadMessageAboveL = null;
                } else {
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(uri);
                        uploadMessage = null;
                    }
                }
            }

            // For any other result both pending callbacks get null, which completes the page's
            // file input with no file, so the WebView can open another chooser later.
            if (photoUtils != null && !photoUtils.isSuccess(requestCode, resultCode, data)) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
            }

        } catch (Exception e) {
            LogUtil.i("get photo Exception");
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    private void doBack() {
        // A login window closed before the page reported a login reports "cancel"; once userInfo
        // is set, nothing is reported here. Pay and Twitter windows report their own cancel, float
        // and bind windows report nothing, and every type finishes.
        if (webType.equals(TYPE_LOGIN)) {
            if (TextUtils.isEmpty(userInfo)) {
                LoginImpl.getInstance().loginFailed("cancel");
            }
        } else if (webType.equals(TYPE_PAY)) {
            PayImpl.getInstance(context).payError("cancel");
        } else if (webType.equals(TYPE_TWITTER)) {
            TwitterHelper.loginError("cancel");
        }

        finish();
    }

    @Override
    public void onBackPressed() {
        doBack();
    }

    /**
     * Bridge object the page calls through JsName; only the annotated method can be called from
     * script, and the others are its helpers. Calls arrive on a WebView background thread, which
     * is why closing and doBack go through runOnUiThread.
     */
    public class AndroidForJs {

        /**
         * The function name chooses the action; content is usually JSON read field by field with
         * JsonUtils. Names with no case are only logged.
         */
        @JavascriptInterface
        public void H5GameMutually(String function, String content) {
            LogUtil.i("--> " + function);
            LogUtil.i(content);

            switch (function) {
                case "closeLoginWindow":
                    loginClose("cancel");
                    break;

                case "closeFloatWindow":
                    // In a payment window, closing the float window counts as a payment cancel.
                    if (webType.equals(WebActivity.TYPE_PAY)) {
                        payCancel();
                    } else {
                        closeWebView();
                    }
                    break;

                case "closePayWindow":
                    payCancel();
                    break;

                case "loginSuccess":
                    //登录成功
                    userInfo = content;
                    break;

                case "bindThirdPartyAccountSuccess":
                    //绑定账号成功
                    String type = JsonUtils.getStringValue(content, "type");
                    LoginImpl.getInstance().bindAccountSucc(type);
                    break;

                case "screenshot":
                    //截图
                    screenshot(content);
                    break;

                case "facebookLogin":
                    //facebook 登录
                    String fbType = JsonUtils.getStringValue(content, "type");
                    facebookLogin(fbType);
                    break;

                case "googleLogin":
                    //google 登录
                    String goType = JsonUtils.getStringValue(content, "type");
                    googleLogin(goType);
                    break;

                case "twitterLogin":
                    //twitter 登录
                    String twType = JsonUtils.getStringValue(content, "type");
                    String callbackUrl = JsonUtils.getStringValue(content, "url");
                    twitterLogin(twType, callbackUrl);
                    break;

                case "huaweiLogin":
                    //huawei 登录
                    String hwType = JsonUtils.getStringValue(content, "type");
                    huaweiLogin(hwType);
                    break;

                case "copy":
                    //复制
                    String copyStr = JsonUtils.getStringValue(content, "content");
                    LogUtil.i(copyStr);
                    copy(copyStr);
                    break;

                case "otherSdkLoginError":
                    //三方登录失败，退出三方sdk
                    FacebookSdk.logout();
                    GoogleLoginHelper.signOut();
                    break;

                case "switchUser":
                    //切换用户
                    logout();
                    break;

                case "googlePay":
                    //google支付
                    JsonUtils.getStringValue(content, "productId");
                    JsonUtils.getStringValue(content, "orderId");
                    break;

                case "paySuccess":
                    //支付成功，js告诉sdk统计充值数据
                    LogUtil.i("web paySuccess...");
                    String amount = JsonUtils.getStringValue(content, "amount");
                    String orderId = JsonUtils.getStringValue(content, "orderId");
                    String currencyCode = JsonUtils.getStringValue(content, "currencyCode");
                    if (!TextUtils.isEmpty(amount)) {
                        EventCountUtil.paySuccess(amount, currencyCode, orderId, "web");
                        LogUtil.i("counted :" + orderId + "  currencyCode:" + currencyCode + "  amount：" + amount);
                    } else {
                        LogUtil.i("web paySuccess: amount is null");
                    }
                    break;

                case "tokenInvaild":
                    //sdk token过期
                    LoginImpl.getInstance().setTokenInVail();
                    finish();
                    break;

                case "getExtraData":
                    //请求额外数据
                    callJsMethod("getExtraData", extraData);
                    break;

                case "closeErrorPage":
                    //关闭页面
                    isError = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            doBack();
                        }
                    });
                    break;

                case "facebookShare":
                    String msg = JsonUtils.getStringValue(content, "msg");
                    String shareUrl = JsonUtils.getStringValue(content, "url");
                    FacebookShareActivity.openFacebookShareView(context, msg, shareUrl, new FbShareCallback() {
                        @Override
                        public void onSuccess(String id) {
                            LogUtil.i("分享成功");
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // With empty data this builds
                                    // "javascript:facebookShareSuccess('')". It runs on the UI
                                    // thread because WebView calls must be made on that thread.
                                    String data = "";
                                    String method = "facebookShareSuccess";
                                    String callback = String.format("javascript:%s('%s')", method, data);
                                    fq_webView.loadUrl(callback);
                                }
                            });
                        }

                        @Override
                        public void onCancel() {
                            LogUtil.i("分享取消");
                        }

                        @Override
                        public void onError(String error) {
                            LogUtil.i("分享失败：" + error);
                        }
                    });
                    break;

                case "showChooseLogin":
                    EventCountUtil.openLoginPage();
                    break;

                case "chooseLogin":
                    String chooseLogin = JsonUtils.getStringValue(content, "type");
                    LogUtil.i("********* login choose type : " + chooseLogin + " *********");
                    // Counts a click event for quick, account and facebook; any other type is only
                    // logged.
                    if ("quick".equals(chooseLogin)) {
                        EventCountUtil.fastLoginClick();
                    } else if ("account".equals(chooseLogin)) {
                        EventCountUtil.accountLoginClick();
                    } else if ("facebook".equals(chooseLogin)) {
                        EventCountUtil.fBLoginClick();
                    }
                    break;

                case "accountBinding":
                    //游客账号绑定成功
                    OtherFunctionImpl.getInstance().guestBindingSuccess();
                    break;
            }
        }

        public void loginClose(String reason) {
            // If the page reported a login earlier, it is delivered as success now; otherwise the
            // login fails with the given reason. The window closes in both cases.
            if (!TextUtils.isEmpty(userInfo)) {
                loginSuccess(userInfo);
            } else {
                LoginImpl.getInstance().loginFailed(reason);
            }

            closeWebView();
        }

        private void payCancel() {
            PayImpl.getInstance(context).payError("cancel");
            closeWebView();
        }

        private void closeWebView() {
            WebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        private void loginSuccess(String content) {
            String newUser = JsonUtils.getStringValue(content, "isNewUser");
            String uid = JsonUtils.getStringValue(content, "uid");
            String timestamp = JsonUtils.getStringValue(content, "timestamp");
            String sign = JsonUtils.getStringValue(content, "sign");
            String showFloat = JsonUtils.getStringValue(content, "isShowFloat");
            String loginType = JsonUtils.getStringValue(content, "loginType");
            LogUtil.i("isNewUser:" + newUser
                    + " \nuid:" + uid
                    + " \ntimeStamp:" + timestamp
                    + " \nsign:" + sign
                    + " \nisShowFloat:" + showFloat
                    + " \nloginType:" + loginType
            );

            // Registration and the per-type success events are counted only for new users ("1"):
            // quick, account, facebook and google, and other types record nothing further.
            if ("1".equals(newUser)) {
                EventCountUtil.registerSuccess(uid);

                if (TextUtils.isEmpty(loginType)) {
                    LogUtil.e("no login type...");
                } else {
                    LogUtil.i("********* login type : " + loginType + " *********");
                    if ("quick".equals(loginType)) {
                        EventCountUtil.fastLoginSuccess();
                    } else if ("account".equals(loginType)) {
                        EventCountUtil.accountLoginSuccess();
                    } else if ("facebook".equals(loginType)) {
                        EventCountUtil.fBLoginSuccess();
                    } else if ("google".equals(loginType)) {
                        EventCountUtil.googleLoginSuccess();
                    }
                }
            }

            String isGuest = JsonUtils.getStringValue(content, "isGuest");
            // The guest flag is passed on as the raw string from the page.
            LoginImpl.getInstance().setIsVisitor(isGuest);

            // The uid is stored so later openWebActivity calls send it to the page.
            SpUtil.setUserId(uid);
            UserInfo userInfo = new UserInfo();
            userInfo.setSign(sign);
            userInfo.setTimeStamp(timestamp);
            userInfo.setUid(uid);

            boolean isShowFloat = false;
            // For example, "1" gives true, while "0", any other value or a missing key gives
            // false.
            if (!TextUtils.isEmpty(showFloat)) {
                isShowFloat = showFloat.equals("1");
            }

            LoginImpl.getInstance().loginSuccess(userInfo, isShowFloat);
        }

        private void screenshot(String content) {
            // With storage permission the current screen is captured and saved. Without it,
            // permission is requested with code 1, and a toast is added only when the system shows
            // no rationale.
            if (PermissionHelper.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                FileUtils.saveImage(ScreenUtils.screenShot(context, false));

            } else if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionHelper.requestPermission(context, 1, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                PermissionHelper.requestPermission(context, 1, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                ToastUtil.showShort(context.getString(ResourceUtil.getResStr("wan_toast_permission_storage")));
            }
        }

        private void logout() {
            LoginImpl.getInstance().logoutSuccess();
        }

        private void copy(String content) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Puts the text on the clipboard as plain text labelled "text", then shows a localized
            // toast.
            clipboard.setPrimaryClip(ClipData.newPlainText("text", content));
            ToastUtil.showShort(context.getString(ResourceUtil.getResStr("wan_tips_copy")));
        }
    }

}
