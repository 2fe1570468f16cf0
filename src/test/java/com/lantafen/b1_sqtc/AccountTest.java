/*
 * Robolectric tests of the account flows of the game activity. Each test builds a new Game, which
 * resets the SDK's static state, starts the activity and registers the game with a local
 * SdkServer. A test calls the activity's do methods, opens the WebActivity it started, and plays
 * the page's side by calling H5GameMutually on the JavaScript bridge with an event name and JSON.
 * It then reads the matching Unity message or the server's state, waiting on the main looper
 * through Game.await.
 */
package com.lantafen.b1_sqtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dalvibex.international.sdk.WanGame;
import com.dalvibex.international.sdk.callback.UserIconCallback;
import com.dalvibex.international.sdk.ui.WebActivity;
import com.dalvibex.international.sdk.utils.SpUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Page result for a returning guest; tests swap isNewUser to 1 where a new user is wanted.
     */
    static final String USER = "{\"uid\":\"u1\",\"timestamp\":\"100\",\"sign\":\"s1\",\"isNewUser\":\"0\",\"isGuest\":\"1\"}";
    /**
     * Role JSON given to setUserData; its _id reaches the server as chapterNo, which the upload
     * test checks.
     */
    static final String ROLE = "{\"_id\":\"7\",\"roleId\":\"r1\",\"roleLevel\":\"3\",\"roleName\":\"Ann\",\"zoneName\":\"S1\","
            + "\"vip\":\"0\",\"zoneId\":\"1\",\"partyName\":\"\",\"balance\":\"10\",\"createTime\":\"1\",\"levelTime\":\"2\"}";

    @Test
    public void initThenLoginReportsTheUserToUnity() throws Exception {
        Game game = new Game();
        // a new user whose page gives no login type
        String login = game.login(USER.replace("\"isNewUser\":\"0\"", "\"isNewUser\":\"1\""));
        assertTrue(login, login.contains("\"uid\":\"u1\""));
        // The page's timestamp comes back to Unity under the key tstamp, so that is the name
        // checked.
        assertTrue(login.contains("\"sign\":\"s1\"") && login.contains("\"tstamp\":\"100\""));
    }

    @Test
    public void initFailsWhenTheServerRefusesTheGame() throws Exception {
        Game game = new Game();
        // Registering game 1001 again with another key is what makes the server refuse the init
        // below.
        SdkServer.addGame("1001", "another-key");
        try {
            game.activity.doInit();
            String fail = game.message("onInitFail");
            assertTrue(fail, fail.contains("\"ret\":\"1\"") && fail.contains("unknown game"));
        } finally {
            SdkServer.addGame("1001", "b1-sqtc-channel-key");
        }
    }

    @Test
    public void loginFailsBeforeInitAndWhenThePageClosesWithoutLogin() throws Exception {
        Game game = new Game();
        // doLogin before any init must report onLoginFailed with the not-initialised text.
        game.activity.doLogin();
        assertTrue(game.message("onLoginFailed").contains("can't login before sdk init"));

        game.init();
        game.activity.doLogin();
        WebActivity page = Game.open(game.activity, WebActivity.class);
        // The login page opens on a URL naming game 1001 and carrying a token parameter.
        assertTrue(page.getIntent().getStringExtra("WEB_URL").contains("page/login?game=1001&token="));
        // Closing the login window without a loginSuccess event counts as a cancel.
        Game.bridge(page).H5GameMutually("closeLoginWindow", "");
        assertTrue(game.message("onLoginFailed").contains("cancel"));

        game.activity.doLogin();
        // Pressing back on the page is the second way to cancel and must give the same result.
        Game.open(game.activity, WebActivity.class).onBackPressed();
        assertTrue(game.message("onLoginFailed").contains("cancel"));
    }

    @Test
    public void logoutSwitchUserAndAnInvalidTokenEachReportLogout() throws Exception {
        Game game = new Game();
        game.login(USER);
        // Three routes each end in onLogout with ret 0: an explicit logout, the page's switchUser
        // event, and its tokenInvaild event, which also shows the expiry toast.
        game.activity.doLogout();
        assertEquals("{\"ret\":\"0\"}", game.message("onLogout"));

        // switchUser needs an open login page, so one is reached through doLogin after the logout.
        game.activity.doLogin();
        WebActivity page = Game.open(game.activity, WebActivity.class);
        Game.bridge(page).H5GameMutually("switchUser", "");
        assertEquals("{\"ret\":\"0\"}", game.message("onLogout"));
        Game.bridge(page).H5GameMutually("tokenInvaild", "");
        assertEquals("{\"ret\":\"0\"}", game.message("onLogout"));
        assertEquals("Your login has expired, please log in again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setUserDataUploadsTheRoleAfterLoginOnly() throws Exception {
        Game game = new Game();
        game.init();
        // Before login the role upload is refused with a toast; the test waits for any toast, then
        // checks its text.
        game.activity.setUserData(ROLE);
        Game.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("setRoleInfo error : you haven't login", ShadowToast.getTextOfLatestToast());

        game.login(USER);
        game.activity.setUserData(ROLE);
        // After login the upload reaches the server asynchronously, so the test polls until the u1
        // role carries chapterNo 7, the _id from ROLE.
        assertTrue(Game.await(() -> SdkServer.roles.containsKey("u1") && "7".equals(SdkServer.roles.get("u1").optString("chapterNo"))));
        assertEquals("Ann", SdkServer.roles.get("u1").optString("roleName"));
        // The same role is also kept locally under SpUtil's role_info key.
        assertEquals("Ann", new JSONObject(SpUtil.getRoleInfo()).optString("roleName"));
    }

    @Test
    public void exitAsksFirstAndOnlyOkFinishes() throws Exception {
        Game game = new Game();
        // doExit shows an AlertDialog; the negative button must leave the activity running and the
        // positive one must finish it.
        game.activity.doExit();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // An always-true condition runs the main looper once, so work posted by the click has run
        // before the check.
        Game.await(() -> true);
        assertFalse(game.activity.isFinishing());

        game.activity.doExit();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Game.await(() -> true);
        assertTrue(game.activity.isFinishing());
    }

    @Test
    public void bindingGuestBindingAndUserIconGoThroughPagesAndServer() throws Exception {
        Game game = new Game();
        game.login(USER);
        // USER has isGuest 1, so the user counts as a visitor until the guest binding below.
        assertTrue(WanGame.getInstance().isVisitor());

        final String[] bound = new String[1];
        // The callback receives the type field of the page's bindThirdPartyAccountSuccess JSON.
        WanGame.getInstance().bindAccount(game.activity, type -> bound[0] = type);
        WebActivity page = Game.open(game.activity, WebActivity.class);
        assertTrue(page.getIntent().getStringExtra("WEB_URL").contains("page/bind"));
        Game.bridge(page).H5GameMutually("bindThirdPartyAccountSuccess", "{\"type\":\"facebook\"}");
        assertEquals("facebook", bound[0]);

        final boolean[] guestBound = new boolean[1];
        WanGame.getInstance().guestBinding(game.activity, () -> guestBound[0] = true);
        WebActivity bindPage = Game.open(game.activity, WebActivity.class);
        // accountBinding on the bind page runs the guest callback and clears the visitor flag.
        Game.bridge(bindPage).H5GameMutually("accountBinding", "");
        assertTrue(guestBound[0]);
        assertFalse(WanGame.getInstance().isVisitor());

        final String[] icon = new String[1];
        // The icon request answers through the callback after a server round trip, so the test
        // polls; a failure puts the error text in icon[0].
        WanGame.getInstance().getUserIcon(game.activity, new UserIconCallback() {
            @Override
            public void onSuccess(String content) {
                icon[0] = content;
            }

            @Override
            public void onError(String error) {
                icon[0] = "error " + error;
            }
        });
        assertTrue(Game.await(() -> icon[0] != null));
        // Passing icon[0] as the assertion message shows the error text if the call failed.
        assertTrue(icon[0], icon[0].contains("u1.png"));
    }
}
