/*
 * Bridges a Unity game to a game SDK, Play in-app review and three analytics hooks. Unity calls
 * the public do* and set* methods by name, and each one parses a JSON string argument and hands
 * the values to the SDK singleton. The SDK's callbacks answer through UnityPlayer.UnitySendMessage
 * to the GameObject named in StrUnityObjName. Replies are JSON objects whose "ret" is "0" for
 * success and "1" for failure, with an error text under "mes" where one is given. onCreate must
 * run first: it gives the SDK this activity, registers the login listener and creates the review
 * manager, and later lifecycle events are forwarded to the SDK after the superclass handles them.
 */
package com.lantafen.b1_sqtc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.unity3d.player.UnityPlayer;
import com.dalvibex.international.sdk.WanGame;
import com.dalvibex.international.sdk.bean.PayInfo;
import com.dalvibex.international.sdk.bean.RoleInfo;
import com.dalvibex.international.sdk.bean.UserInfo;
import com.dalvibex.international.sdk.callback.ExitCallback;
import com.dalvibex.international.sdk.callback.FbShareCallback;
import com.dalvibex.international.sdk.callback.InitCallback;
import com.dalvibex.international.sdk.callback.PayCallback;
import com.dalvibex.international.sdk.callback.UserCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class B1SqMainActivity extends UnityPlayerActivity {
    private static final String TAG = "B1SqMainActivity";
    /**
     * Name of the Unity GameObject that receives every reply; the Unity scene needs a GameObject
     * with exactly this name and methods such as onInitSuccess, onLoginSuccess and onPayFail, or
     * the messages reach no handler.
     */
    private String StrUnityObjName = "SqSDK";

    /**
     * Assigned in onCreate and passed to every SDK call; it is null before that, so the
     * Unity-facing methods depend on onCreate having run.
     */
    private Activity context;

    /**
     * 评论受控服务
     */
    private ReviewManager reviewManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: context is set before the SDK's onCreate receives it, and the user
        // callback is registered here, once, so login and logout results reach Unity whenever the
        // SDK reports them; reviewManager is only non-null after this method.
        super.onCreate(savedInstanceState);
        //设置一个当前Activity的上下文对象
        context = this;
        //初始化SDK
        WanGame.getInstance().onCreate(context);
        //获取用户登录回调
        setUserListener();
        //创建评论受控服务
        reviewManager = ReviewManagerFactory.create(this);
    }

    /**
     * 供Unity调用的初始化SDK
     */
    @SuppressWarnings("unused")
    public void doInit() {
        // The init result arrives asynchronously: success sends {"ret":"0"} to onInitSuccess, and
        // failure sends {"ret":"1","mes":error} to onInitFail.
        WanGame.getInstance().init(context, new InitCallback() {
            @Override
            public void onSuccess() {
                Map<String, String> map = new HashMap<>();
                map.put("ret", "0");
                JSONObject jsonObject = new JSONObject(map);
                //通知Unity
                UnityPlayer.UnitySendMessage(StrUnityObjName, "onInitSuccess", jsonObject.toString());
            }

            @Override
            public void onError(String error) {
                Map<String, String> map = new HashMap<>();
                map.put("ret", "1");
                map.put("mes", error);
                JSONObject jsonObject = new JSONObject(map);
                //通知Unity
                UnityPlayer.UnitySendMessage(StrUnityObjName, "onInitFail", jsonObject.toString());
            }
        });
    }

    /**
     * 供Unity调用的进行登录
     */
    @SuppressWarnings("unused")
    public void doLogin() {
        // Returns nothing itself; the login outcome arrives later through the UserCallback
        // registered in setUserListener.
        Log.i(TAG, "doLogin. ");
        //登录
        WanGame.getInstance().login(context);
    }

    /**
     * 供Unity调用的登出
     */
    @SuppressWarnings("unused")
    public void doLogout() {
        //登出
        WanGame.getInstance().logout(context);
    }

    /**
     * 供Unity调用上传游戏账号登录数据
     *
     * @param json 外部传入的数据json
     */
    @SuppressWarnings("unused")
    public void setUserData(String json) {
        String type;
        // Only "_id" is read here, but the whole string is passed on to parseRoleInfo, so this
        // same top-level object must also carry the ten role fields next to "_id".
        try {
            JSONObject object = new JSONObject(json);
            // A missing "_id" or invalid JSON is only logged, and nothing is reported to the SDK
            // or to Unity.
            type = object.getString("_id");
        } catch (Exception e) {
            Log.e(TAG, "setUserData parse type fail");
            return;
        }
        //上报数据
        WanGame.getInstance().setRoleInfo(context, type, parseRoleInfo(json));
    }

    /**
     * 供Unity调用进行支付
     *
     * @param json 外部传入的数据json
     */
    @SuppressWarnings("unused")
    public void doPay(String json) {
        String roleJson;
        String unit, itemName, goodsId, itemInfo, mes;
        try {
            JSONObject object = new JSONObject(json);
            // Expected shape: {"pay":{"unit","itemName","goodsId","itemInfo","mes"},"role":{the
            // ten role fields}}; getJSONObject and getString throw when a key is missing, and
            // getString turns numbers into text, so "unit":6 is read as "6".
            JSONObject payObject = object.getJSONObject("pay");
            JSONObject roleObject = object.getJSONObject("role");
            // The role object goes back to text because parseRoleInfo takes a string; a role
            // object missing a field still passes this block and becomes a blank RoleInfo later.
            roleJson = roleObject.toString();
            //货币数量
            unit = payObject.getString("unit");
            //商品名
            itemName = payObject.getString("itemName");
            //商品Id
            goodsId = payObject.getString("goodsId");
            //商品详情
            itemInfo = payObject.getString("itemInfo");
            //自定义数据
            mes = payObject.getString("mes");
        } catch (Exception e) {
            //解析出错，通知Unity
            UnityPlayer.UnitySendMessage(StrUnityObjName, "onPayFail", e.getMessage());
            // On a parse failure no payment starts, and Unity gets onPayFail with the bare
            // exception message rather than the {"ret","mes"} JSON the pay callback sends.
            return;
        }
        //构建支付信息
        PayInfo payInfo = new PayInfo();
        //自定义数据
        payInfo.setExtraInfo(mes);
        //商品货币
        payInfo.setMoney(unit);
        //商品Id
        payInfo.setProductId(goodsId);
        //商品名
        payInfo.setProductName(itemName);
        //商品描述
        payInfo.setDesc(itemInfo);
        //支付用户角色信息
        payInfo.setRoleInfo(parseRoleInfo(roleJson));
        // The payment result comes back through this callback, with success and failure routed to
        // onPaySuccess and onPayFail.
        WanGame.getInstance().pay(context, payInfo, new PayCallback() {
            @Override
            public void onSuccess() {
                Map<String, String> map = new HashMap<>();
                map.put("ret", "0");
                // mes holds the literal text "null", not a JSON null, so Unity receives the
                // four-letter string.
                map.put("mes", "null");
                JSONObject jsonObject = new JSONObject(map);
                //通知Unity
                UnityPlayer.UnitySendMessage(StrUnityObjName, "onPaySuccess", jsonObject.toString());
            }

            @Override
            public void onError(String error) {
                Map<String, String> map = new HashMap<>();
                map.put("ret", "1");
                map.put("mes", error);
                JSONObject jsonObject = new JSONObject(map);
                //通知Unity
                UnityPlayer.UnitySendMessage(StrUnityObjName, "onPayFail", jsonObject.toString());
            }
        });
    }

    /**
     * 用户登录状态回调监听
     */
    private void setUserListener() {
        //为WanSDK设置用户登录回调
        WanGame.getInstance().setUserCallback(new UserCallback() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                String uid = userInfo.getUid();
                String sign = userInfo.getSign();
                String timeStamp = userInfo.getTimeStamp();
                // Only uid and the timestamp go into the log line; sign is left out of the log but
                // still forwarded to Unity below.
                String format = "uid:" + uid + "\n" +
                        "timeStamp:" + timeStamp;
                Log.i(TAG, "setUserListener login success. " + format);
                // Success payload carries ret, uid, tstamp and sign; for uid 1001 and timestamp
                // 12345 Unity gets {"ret":"0","uid":"1001","tstamp":"12345","sign":...}, keys in
                // HashMap order.
                Map<String, String> map = new HashMap<>();
                //登录码
                map.put("ret", "0");
                //UserId
                map.put("uid", uid);
                //时间戳
                map.put("tstamp", String.valueOf(timeStamp));
                //签名
                map.put("sign", sign);
                JSONObject jsonObject = new JSONObject(map);
                UnityPlayer.UnitySendMessage(StrUnityObjName, "onLoginSuccess", jsonObject.toString());
            }

            @Override
            public void onLoginError(String error) {
                Map<String, String> map = new HashMap<>();
                map.put("ret", "1");
                map.put("mes", error);
                JSONObject jsonObject = new JSONObject(map);
                // The Unity method here is onLoginFailed, unlike onInitFail and onPayFail, so the
                // Unity handler name must match this spelling.
                UnityPlayer.UnitySendMessage(StrUnityObjName, "onLoginFailed", jsonObject.toString());
            }

            @Override
            public void onLogout() {
                Map<String, String> map = new HashMap<>();
                map.put("ret", "0");
                JSONObject jsonObject = new JSONObject(map);
                // Logout is always reported as {"ret":"0"}; this callback has no failure branch.
                UnityPlayer.UnitySendMessage(StrUnityObjName, "onLogout", jsonObject.toString());
            }
        });
    }

    /**
     * 解析角色信息
     *
     * @param json jsonString 角色信息json字符串
     * @return RoleInfo 角色信息
     */
    private RoleInfo parseRoleInfo(String json) {
        // Created before parsing so the method always returns a RoleInfo, never null.
        RoleInfo roleInfo = new RoleInfo();
        try {
            // All ten fields are read before any setter runs, so one missing key or invalid JSON
            // throws before anything is copied, and the result stays blank instead of partly
            // filled.
            JSONObject object = new JSONObject(json);
            //玩家角色id
            String roleId = object.getString("roleId");
            //玩家角色等级
            String roleLevel = object.getString("roleLevel");
            //玩家角色名称
            String roleName = object.getString("roleName");
            //区服名称
            String zoneName = object.getString("zoneName");
            //VIP等级
            String vip = object.getString("vip");
            //区服Id
            String zoneId = object.getString("zoneId");
            //帮派名称
            String partyName = object.getString("partyName");
            //角色余额
            String balance = object.getString("balance");
            //角色创建时间
            String createTime = object.getString("createTime");
            //角色等级提升时间
            String levelTime = object.getString("levelTime");
            //角色余额
            roleInfo.setBalance(balance);
            //帮派名称
            roleInfo.setPartyName(partyName);
            //玩家角色id
            roleInfo.setRoleId(roleId);
            //玩家角色等级
            roleInfo.setRoleLevel(roleLevel);
            //玩家角色名称
            roleInfo.setRoleName(roleName);
            //VIP等级
            roleInfo.setVip(vip);
            //区服Id
            roleInfo.setZoneId(zoneId);
            //区服名称
            roleInfo.setZoneName(zoneName);
            //角色创建时间
            roleInfo.setCreateTime(createTime);
            //角色等级提升时间
            roleInfo.setLevelTime(levelTime);
        } catch (Exception e) {
            // The failure is only logged; setUserData and doPay still hand the blank RoleInfo to
            // the SDK.
            Log.e(TAG, "parseRoleInfo fail");
        }
        return roleInfo;
    }

    /**
     * 供Unity调用进行退出游戏
     */
    @SuppressWarnings("unused")
    public void doExit() {
        // The activity closes only when the SDK calls onSuccess; otherwise the game keeps running
        // and Unity gets no message.
        WanGame.getInstance().exit(context, new ExitCallback() {
            @Override
            public void onSuccess() {
                finish();
            }
        });
    }

    //供Unity调用向facebook上报事件
    @SuppressWarnings("unused")
    public void doFaceBookEvent(String json) {
        String key;
        try {
            // Only "key" is read and other fields are ignored; the event is sent with null as its
            // second argument.
            JSONObject object = new JSONObject(json);
            //事件key
            key = object.getString("key");
        } catch (Exception e) {
            Log.e(TAG, "doFaceBookEvent parse json fail");
            return;
        }
        WanGame.getInstance().countFaceBookEvent(key, null);
    }

    //供Unity调用向Firebase上报事件
    @SuppressWarnings("unused")
    public void doFirebaseEvent(String json) {
        String key;
        try {
            JSONObject object = new JSONObject(json);
            //事件key
            key = object.getString("key");
        } catch (Exception e) {
            Log.e(TAG, "doFirebaseEvent parse json fail");
            return;
        }
        // Same input contract as doFaceBookEvent: {"key":...}, with null as the second argument.
        WanGame.getInstance().countFirebaseEvent(key, null);
    }

    //供Unity调用向AppsFlyer上报事件
    @SuppressWarnings("unused")
    public void doAppsFlyerEvent(String json) {
        String key;
        try {
            JSONObject object = new JSONObject(json);
            //事件key
            key = object.getString("key");
        } catch (Exception e) {
            Log.e(TAG, "doAppsFlyerEvent parse json fail");
            return;
        }
        // Same {"key":...} contract again; a parse failure only logs, and Unity receives no reply
        // for any of the three event methods.
        WanGame.getInstance().countAppsFlyerEvent(key, null);
    }

    /**
     * 供Unity调用facebook分享
     *
     * @param json 外部传入的数据json
     */
    @SuppressWarnings("unused")
    public void doFaceBookShare(String json) {
        String url;
        try {
            // Only "url" is read; the share call passes an empty string ahead of it.
            JSONObject object = new JSONObject(json);
            //分享地址
            url = object.getString("url");
        } catch (Exception e) {
            Log.e(TAG, "doFaceBookShare parse json fail");
            return;
        }
        //facebook分享
        WanGame.getInstance().facebookShare(context, "", url, new FbShareCallback() {
            // All three outcomes go to the one Unity method onFacebookShare, with ret "0" for
            // success and ret "1" for both cancel and error and no mes, so Unity cannot tell a
            // cancel from an error.
            @Override
            public void onSuccess(String mes) {
                Map<String, String> map = new HashMap<>();
                map.put("ret", "0");
                JSONObject jsonObject = new JSONObject(map);
                //通知Unity
                UnityPlayer.UnitySendMessage(StrUnityObjName, "onFacebookShare", jsonObject.toString());
            }

            @Override
            public void onCancel() {
                Map<String, String> map = new HashMap<>();
                map.put("ret", "1");
                JSONObject jsonObject = new JSONObject(map);
                UnityPlayer.UnitySendMessage(StrUnityObjName, "onFacebookShare", jsonObject.toString());
            }

            @Override
            public void onError(String error) {
                Map<String, String> map = new HashMap<>();
                map.put("ret", "1");
                JSONObject jsonObject = new JSONObject(map);
                UnityPlayer.UnitySendMessage(StrUnityObjName, "onFacebookShare", jsonObject.toString());
            }
        });
    }

    /**
     * 供Unity调用的评论
     */
    @SuppressWarnings("unused")
    public void doReviewInfo() {
        //获取评论信息
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        // requestReviewFlow is asynchronous; when it completes successfully, its ReviewInfo is
        // passed straight to launchReviewFlow with this activity as host.
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                //获取评论信息成功
                ReviewInfo info = task.getResult();
                Task<Void> flow = reviewManager.launchReviewFlow(B1SqMainActivity.this, info);
                // The review flow does not reveal whether the user actually rated the app, so ret
                // "0" only means the flow ended.
                flow.addOnCompleteListener(flowTask -> {
                    //评论流程结束后一律通知成功
                    Map<String, String> map = new HashMap<>();
                    map.put("ret", "0");
                    JSONObject jsonObject = new JSONObject(map);
                    //通知Unity
                    UnityPlayer.UnitySendMessage(StrUnityObjName, "onReviewInfo", jsonObject.toString());
                });
            } else {
                //获取评论信息失败
                Map<String, String> map = new HashMap<>();
                // A failed request is the only case that sends ret "1", and no error text is
                // included.
                map.put("ret", "1");
                JSONObject jsonObject = new JSONObject(map);
                //通知Unity
                UnityPlayer.UnitySendMessage(StrUnityObjName, "onReviewInfo", jsonObject.toString());
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each lifecycle override calls super first and then forwards the same event with the
        // activity to the SDK, so the SDK follows the activity's state.
        WanGame.getInstance().onRestart(context);
    }

    @Override
    protected void onStart() {
        super.onStart();
        WanGame.getInstance().onStart(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WanGame.getInstance().onResume(context);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WanGame.getInstance().onPause(context);
    }

    @Override
    protected void onStop() {
        super.onStop();
        WanGame.getInstance().onStop(context);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WanGame.getInstance().onDestroy(context);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its requestCode, and this activity handles none of
        // them itself.
        WanGame.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
