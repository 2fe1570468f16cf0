/*
 * Robolectric tests that start the game's main activity and check what the SDK does around it.
 * They cover four things: lifecycle callbacks logged under the WanSDK tag, AppsFlyer being
 * started, the permission request on start, and JSON events from Unity reaching the Facebook,
 * Firebase, AppsFlyer and Adjust stubs. A new push token must also be kept in SpUtil. Each test
 * builds a Game first and then reads what the stubs recorded in their static lists, which are
 * never cleared here, so the checks test for containment rather than exact contents or counts.
 */
package com.lantafen.b1_sqtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.dalvibex.international.sdk.WanGame;
import com.dalvibex.international.sdk.othersdk.firebase.FirebaseFcmSevice;
import com.dalvibex.international.sdk.othersdk.firebase.FirebasePushHelper;
import com.dalvibex.international.sdk.utils.SpUtil;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Scans every entry Robolectric captured for the WanSDK tag and answers true on the first
     * whose message contains text, so a word such as onStart matches wherever it appears inside a
     * message.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WanSDK")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startResumesAndForwardsTheLifecycleToWanGame() throws Exception {
        // AppsFlyerLib is one static instance that earlier work may already have started, so the
        // flag is reset here. The later assert then proves that this Game's start set it, which
        // the stub only does once a dev key was given to init.
        AppsFlyerLib.getInstance().started = false;
        Game game = new Game();
        assertTrue(logged("onCreate") && logged("onStart") && logged("onResume"));
        assertTrue("AppsFlyer started with the configured key", AppsFlyerLib.getInstance().started);
        assertEquals(2, shadowOf(game.activity).getLastRequestedPermission().requestCode);
        // Drives the rest of the lifecycle on the same controller so that the onPause, onStop and
        // onDestroy forwards can be found in the log.
        game.controller.pause().stop().destroy();
        assertTrue(logged("onPause") && logged("onStop") && logged("onDestroy"));
    }

    @Test
    public void permissionIsSkippedOnTheFirstStartOnlyWhenShowPermissionIsOff() throws Exception {
        Game game = new Game();
        // The flag is set after the first Game, so it only affects the activities built next. The
        // first of them must request no permission, while the one after it asks again with code 2,
        // showing the flag holds for one start only.
        SpUtil.put("SHOW_PERMISSION", false);
        ActivityController<B1SqMainActivity> first = Robolectric.buildActivity(B1SqMainActivity.class).setup();
        assertNull(shadowOf(first.get()).getLastRequestedPermission());
        ActivityController<B1SqMainActivity> second = Robolectric.buildActivity(B1SqMainActivity.class).setup();
        assertEquals(2, shadowOf(second.get()).getLastRequestedPermission().requestCode);
    }

    @Test
    public void unityEventsReachTheirSdks() throws Exception {
        Game game = new Game();
        game.activity.doFaceBookEvent("{\"key\":\"level_up\"}");
        game.activity.doFirebaseEvent("{\"key\":\"tutorial\"}");
        game.activity.doAppsFlyerEvent("{\"key\":\"af_login\"}");
        WanGame.getInstance().countAdjustEvent("adj001", new Bundle());
        assertTrue(AppEventsLogger.events.contains("level_up"));
        assertTrue(FirebaseAnalytics.events.toString(), FirebaseAnalytics.events.toString().contains("tutorial"));
        assertTrue(AppsFlyerLib.events.toString().contains("af_login"));
        assertTrue(Adjust.events.toString().contains("adj001"));

        // Taking the size before the keyless event lets the assert prove that "{}" adds nothing to
        // the Firebase list, whatever earlier tests recorded there.
        int before = FirebaseAnalytics.events.size();
        game.activity.doFirebaseEvent("{}");
        assertEquals("no key: only logged", before, FirebaseAnalytics.events.size());
    }

    @Test
    public void newPushTokenIsStoredWithTheFirebaseProject() throws Exception {
        new Game();
        // The service is created only after a Game exists. onNewToken must store the token, mark
        // its status true and leave the helper reporting b1-sqtc as the project.
        FirebaseFcmSevice service = Robolectric.buildService(FirebaseFcmSevice.class).create().get();
        service.onNewToken("push-token-1");
        assertEquals("push-token-1", SpUtil.get("firebaseToken", ""));
        assertEquals(true, SpUtil.get("firebaseTokenStatus", false));
        assertEquals("b1-sqtc", FirebasePushHelper.getInstance().getProjectId());
    }
}
