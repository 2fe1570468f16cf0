package com.lantafen.b1_sqtc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.dalvibex.international.sdk.impl.InitImpl;
import com.dalvibex.international.sdk.impl.LoginImpl;
import com.dalvibex.international.sdk.impl.PayImpl;
import com.dalvibex.international.sdk.ui.WebActivity;
import com.dalvibex.international.sdk.web.WebHelper;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * Runs the game activity as Unity would, against the SDK server stand-in on this machine.
 */
public class Game {
    public static final int PORT = 18731;
    public final ActivityController<B1SqMainActivity> controller;
    public final B1SqMainActivity activity;

    public Game() throws Exception {
        UnityPlayer.messages.clear();
        // the SDK's singletons outlive a test; a new game starts from a fresh SDK
        setStatic(InitImpl.class, "isInit", false);
        setStatic(LoginImpl.class, "instance", null);
        setStatic(PayImpl.class, "instance", null);
        LoginImpl.isFacebook = false;
        controller = Robolectric.buildActivity(B1SqMainActivity.class).setup();
        activity = controller.get();
        // the start's permission request is not a screen that a test opens
        while (shadowOf(activity).getNextStartedActivity() != null) {
            shadowOf(activity).getNextStartedActivityForResult();
        }
        InputStream in = activity.getAssets().open("WanConfig");
        JSONObject config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        SdkServer.addGame(config.getString("gameId"), config.getString("channelKey"));
        SdkServer.start(PORT);
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper, letting server answers arrive, until the condition holds or 10 s pass. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** Waits for the next Unity message sent to method, and returns its text. */
    public String message(String method) throws InterruptedException {
        String prefix = "SqSDK." + method + " ";
        final String[] found = new String[1];
        await(() -> {
            synchronized (UnityPlayer.messages) {
                for (String line : UnityPlayer.messages) {
                    if (line.startsWith(prefix)) {
                        found[0] = line.substring(prefix.length());
                        UnityPlayer.messages.remove(line);
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    public String init() throws InterruptedException {
        activity.doInit();
        return message("onInitSuccess");
    }

    /** Inits, logs in by the given page result, and returns the onLoginSuccess message. */
    public String login(String pageResult) throws InterruptedException {
        init();
        activity.doLogin();
        WebActivity page = open(activity, WebActivity.class);
        bridge(page).H5GameMutually("loginSuccess", pageResult);
        bridge(page).H5GameMutually("closeLoginWindow", "");
        return message("onLoginSuccess");
    }

    /** Starts the activity that from has asked for, if it is of the given class. */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            return null;
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static WebView webView(WebActivity page) {
        return page.findViewById(page.getResources().getIdentifier("wan_webView", "id", page.getPackageName()));
    }

    public static WebActivity.AndroidForJs bridge(WebActivity page) {
        return (WebActivity.AndroidForJs) shadowOf(webView(page)).getJavascriptInterface(WebHelper.JsName);
    }

    /** The last URL or script that the page's WebView was given, once the main looper has run. */
    public static String lastLoaded(WebActivity page) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView(page)).getLastLoadedUrl();
    }
}
