/*
 * The start: plays Unity's part (Unity is the host program and is not rebuilt here). It launches
 * B1SqMainActivity under Robolectric with the SDK server stand-in running, plays the calls given in
 * -Dcalls (separated by ';', or one a line in the file named by -Dcalls=@file) and prints every
 * message sent back to Unity, and the URL of each SDK page that opens. A call is one of:
 *   doInit, doPay {json}, ...         a public method of B1SqMainActivity, with its one argument
 *   H5GameMutually function content   what the page's script would call on the open WebActivity
 *   back                              the back key on the top activity
 *   dialog positive|negative          a button of the dialog on screen; in the pay choice dialog,
 *                                     the store (positive) or the other payment (negative)
 *   set key=value                     an operator setting of the SDK server (switch_status, ...)
 * Screens that a third-party SDK would open for a result answer "cancelled".
 */
package com.lantafen.b1_sqtc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dalvibex.international.sdk.ui.FacebookShareActivity;
import com.dalvibex.international.sdk.ui.WebActivity;
import com.dalvibex.international.sdk.utils.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    private static final List<String> TAGS = Arrays.asList("WanSDK", "B1SqMainActivity", "facebook_sdk", "firebase_sdk", "adjust_sdk");
    private final List<Activity> screens = new ArrayList<>();
    private int printed;
    private int toasted;

    @Test
    public void run() throws Exception {
        String calls = System.getProperty("calls", "");
        List<String> list = calls.startsWith("@")
                ? Files.readAllLines(Paths.get(calls.substring(1)))
                : Arrays.asList(calls.split(";"));
        Game game = new Game();
        screens.add(game.activity);
        printLog();
        for (String call : list) {
            call = call.trim();
            if (call.isEmpty()) {
                continue;
            }
            System.out.println("> " + call);
            play(call);
            for (int i = 0; i < 25; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                follow();
                Thread.sleep(40);
            }
            printLog();
        }
        if (!game.activity.isFinishing()) {
            System.out.println("> (the game closes)");
            game.controller.pause().stop().destroy();
            printLog();
        }
    }

    /** Prints the SDK's new log lines, those of its own tags, and its new toasts. */
    private void printLog() {
        if (ShadowToast.shownToastCount() > toasted) {
            toasted = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; printed < logs.size(); printed++) {
            ShadowLog.LogItem item = logs.get(printed);
            if (TAGS.contains(item.tag)) {
                System.out.println("  log " + item.tag + ": " + item.msg);
            }
        }
    }

    private void play(String call) throws Exception {
        String[] words = call.split(" ", 2);
        String rest = words.length > 1 ? words[1] : null;
        Activity top = screens.get(screens.size() - 1);
        switch (words[0]) {
            case "H5GameMutually":
                String[] args = rest.split(" ", 2);
                Game.bridge((WebActivity) top).H5GameMutually(args[0], args.length > 1 ? args[1] : "");
                break;
            case "back":
                top.onBackPressed();
                break;
            case "dialog":
                boolean positive = rest.equals("positive");
                Dialog dialog = ShadowDialog.getLatestDialog();
                View choice = dialog.findViewById(ResourceUtil.getResId(positive ? "wan_dialog_ok" : "wan_dialog_cancel"));
                if (choice != null) {
                    choice.performClick();
                } else {
                    ((AlertDialog) dialog).getButton(positive ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
                }
                break;
            case "set":
                String[] pair = rest.split("=", 2);
                SdkServer.settings.put(pair[0], pair[1]);
                break;
            default:
                if (rest == null) {
                    B1SqMainActivity.class.getMethod(words[0]).invoke(screens.get(0));
                } else {
                    B1SqMainActivity.class.getMethod(words[0], String.class).invoke(screens.get(0), rest);
                }
        }
    }

    /**
     * Opens the SDK's own screens that were asked for, answers the others on the top screen (the
     * one that asked), and drops finished screens. Robolectric keeps one queue of started intents.
     */
    private void follow() {
        screens.removeIf(a -> a != screens.get(0) && a.isFinishing());
        Intent intent;
        while ((intent = shadowOf(screens.get(0)).getNextStartedActivity()) != null) {
            Activity top = screens.get(screens.size() - 1);
            String name = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
            if (name.equals(WebActivity.class.getName())) {
                WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
                System.out.println("(page " + Game.lastLoaded(page) + ")");
                screens.add(page);
            } else if (name.equals(FacebookShareActivity.class.getName())) {
                screens.add(Robolectric.buildActivity(FacebookShareActivity.class, intent).setup().get());
            } else {
                System.out.println("(screen " + intent.getAction() + " answers cancelled)");
                try {
                    shadowOf(top).receiveResult(intent, Activity.RESULT_CANCELED, null);
                } catch (RuntimeException notForResult) {
                    // started without asking for a result: nothing to answer
                }
            }
        }
    }
}
