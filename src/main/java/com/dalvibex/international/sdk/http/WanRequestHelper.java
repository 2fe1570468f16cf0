/*
 * Sends form-encoded POST requests to the SDK server on a thread pool and delivers each result to
 * an HttpCallback on the main thread. Each public method builds its own parameter map. post then
 * adds the game, channel and token fields and queues the request. The worker parses the reply:
 * code 0 passes data on, any other code passes msg on, and any exception becomes a network error
 * message.
 */
package com.dalvibex.international.sdk.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dalvibex.international.sdk.bean.PayInfo;
import com.dalvibex.international.sdk.bean.RoleInfo;
import com.dalvibex.international.sdk.callback.HttpCallback;
import com.dalvibex.international.sdk.config.ConfigUtil;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.SpUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * SDK 服务器请求：表单 POST，在子线程执行，结果回到主线程。
 * 服务器返回 {"code":0,"msg":"","data":{...}}，code 为 0 时把 data 交给 onHttpSuccess，否则把 msg 交给 onHttpError。
 */
public class WanRequestHelper {
    /**
     * A cached pool: each request gets an idle or a new thread, so requests can run side by side
     * and finish in any order.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread called post.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(Activity activity, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("sdkVersion", ConfigUtil.instance().getSdkVerSion());
        params.put("sdkTag", ConfigUtil.instance().getSdkTag());
        post(Api.INIT, params, callback);
    }

    public static void logout(Activity activity, HttpCallback callback) {
        post(Api.LOGOUT, new HashMap<String, Object>(), callback);
    }

    public static void uploadRole(Activity activity, String chapterNo, RoleInfo roleInfo, HttpCallback callback) {
        // toMap returns a new map, so adding uid and chapterNo here leaves roleInfo unchanged. The
        // uid is the one stored in SpUtil.
        Map<String, Object> params = roleInfo.toMap();
        params.put("uid", SpUtil.getUserId());
        params.put("chapterNo", chapterNo);
        post(Api.ROLE_UPLOAD, params, callback);
    }

    public static void getUserIcon(Activity activity, String uid, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        post(Api.USER_ICON, params, callback);
    }

    public static void getPayKey(Activity activity, String payType, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("payType", payType);
        post(Api.PAY_KEY, params, callback);
    }

    public static void getOrder(Activity activity, PayInfo payInfo, HttpCallback callback) {
        // As with uploadRole, the new map from toMap takes the stored uid without changing
        // payInfo.
        Map<String, Object> params = payInfo.toMap();
        params.put("uid", SpUtil.getUserId());
        post(Api.PAY_ORDER, params, callback);
    }

    /**
     * 把商店的购买凭证交给服务器核对并发货
     */
    public static void checkPurchase(Activity activity, String payType, String orderId, String productId, String purchaseToken, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("payType", payType);
        params.put("orderId", orderId);
        params.put("productId", productId);
        params.put("purchaseToken", purchaseToken);
        post(Api.PAY_CHECK, params, callback);
    }

    private static void post(final String path, final Map<String, Object> params, final HttpCallback callback) {
        // These four keys are written last, so they replace any entry of the same name from the
        // caller's map. The token is read when post is called.
        params.put("gameId", ConfigUtil.instance().getGameId());
        params.put("channelId", ConfigUtil.instance().getChannelId());
        params.put("channelKey", ConfigUtil.instance().getChannelKey());
        params.put("token", SpUtil.getSdkToken());
        // post returns at once. The request, the parsing and the mapping of errors all run on a
        // pool thread, which reads the params map later.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String error;
                try {
                    JSONObject res = new JSONObject(request(Api.BASE_URL + path, params));
                    // A missing or non-numeric code counts as -1, which is an error. For example,
                    // {"code":3,"msg":"bad"} reaches onHttpError as "bad".
                    if (res.optInt("code", -1) == 0) {
                        final JSONObject data = res.optJSONObject("data");
                        // A success without a data object still reports "{}", so onHttpSuccess
                        // always gets a JSON object string.
                        answer(callback, data == null ? "{}" : data.toString(), null);
                        return;
                    }
                    // Without a msg field, the fixed fallback text is used instead.
                    error = res.optString("msg", "sever error");
                } catch (Exception e) {
                    // Connection failures, non-200 statuses and bodies that do not parse all end
                    // here. For example, status 500 gives "network error: http 500".
                    error = "network error: " + e.getMessage();
                }
                // Only failures are logged, each with its request path.
                LogUtil.e(path + " : " + error);
                answer(callback, null, error);
            }
        });
    }

    private static void answer(final HttpCallback callback, final String content, final String error) {
        // Exactly one of content and error is non-null here, and error decides which callback
        // method runs.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onHttpSuccess(content);
                } else {
                    callback.onHttpError(error);
                }
            }
        });
    }

    private static String request(String url, Map<String, Object> params) throws Exception {
        // The body is key=value pairs joined by '&', with both sides URL-encoded as UTF-8 and null
        // values sent as empty strings. For example, {uid=null, payType=gp} gives
        // "uid=&payType=gp", in the map's iteration order.
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // 10 s to connect and 15 s for each read. A timeout throws, and post reports it as a
        // network error.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try {
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200, other 2xx codes included, fails before the body is read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("http " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // The whole body is read in 4 KB chunks and then decoded as UTF-8.
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // The connection is closed on both success and failure.
            connection.disconnect();
        }
    }
}
