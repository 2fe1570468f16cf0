/*
 * Robolectric tests of the SDK's web screens and bridge: the login page, answers to its JavaScript
 * calls, the Facebook share and review flows, the floating logo, and pages that need login. A page
 * is driven by calling H5GameMutually on its bridge with a command name and JSON. The answer is
 * read back as the last URL its WebView loaded, usually a javascript: call carrying a result
 * field. Screens the SDK starts for a result are answered through Robolectric's shadow as a user
 * would, work that finishes later is waited for with Game.await, and answers meant for Unity are
 * read through game.message by callback name.
 */
package com.lantafen.b1_sqtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvibex.international.sdk.WanGame;
import com.dalvibex.international.sdk.ui.FacebookShareActivity;
import com.dalvibex.international.sdk.ui.WebActivity;
import com.naver.glink.android.sdk.Glink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebTest {

    /**
     * Inits the SDK, asks it to log in and returns the WebActivity that the game activity then
     * started as the login page.
     */
    private static WebActivity loginPage(Game game) throws Exception {
        game.init();
        game.activity.doLogin();
        return Game.open(game.activity, WebActivity.class);
    }

    /** Answers the screen that the page started for a result as a user would by backing out. */
    private static void cancelStarted(Activity page) throws InterruptedException {
        // A one-slot array lets the await lambda, which may only capture effectively final locals,
        // hand back the intent it found.
        Intent[] intent = new Intent[1];
        // The screen may be started after a delay, so this polls instead of reading once.
        // getNextStartedActivity also takes the intent off Robolectric's queue, so the one found
        // must be kept for receiveResult.
        Game.await(() -> (intent[0] = shadowOf(page).getNextStartedActivity()) != null);
        // RESULT_CANCELED with no data is what backing out gives, so the page is expected to
        // answer with result 0.
        shadowOf(page).receiveResult(intent[0], Activity.RESULT_CANCELED, null);
    }

    @Test
    public void thirdPartyLoginsWithNoAccountAnswerThePageWithAFailure() throws Exception {
        Game game = new Game();
        WebActivity page = loginPage(game);
        // For each provider the page must get a <name>LoginResult call that echoes the sent type
        // with result 0. For example, googleLogin with {"type":"login"} must load
        // javascript:googleLoginResult('{"type":"login","result":0}').
        Game.bridge(page).H5GameMutually("googleLogin", "{\"type\":\"login\"}");
        cancelStarted(page);
        assertEquals("javascript:googleLoginResult('{\"type\":\"login\",\"result\":0}')", Game.lastLoaded(page));

        Game.bridge(page).H5GameMutually("facebookLogin", "{\"type\":\"login\"}");
        cancelStarted(page);
        assertEquals("javascript:facebookLoginResult('{\"type\":\"login\",\"result\":0}')", Game.lastLoaded(page));

        Game.bridge(page).H5GameMutually("huaweiLogin", "{\"type\":\"login\"}");
        cancelStarted(page);
        // The Huawei answer is awaited, and only its prefix and result field are checked, not the
        // exact string.
        assertTrue(Game.await(() -> Game.lastLoaded(page).startsWith("javascript:huaweiLoginResult(")));
        assertTrue(Game.lastLoaded(page).contains("\"result\":0"));
        // A failed third-party login must leave the login page open.
        assertTrue(!page.isFinishing());
    }

    @Test
    public void twitterCallbackOnTheSdkServerAnswersTheLoginPage() throws Exception {
        Game game = new Game();
        WebActivity page = loginPage(game);
        // The callback points at the local SDK server, and the Twitter page starting to load a URL
        // that begins with it is what ends this login.
        String callback = "http://127.0.0.1:18731/twitter/done";
        Game.bridge(page).H5GameMutually("twitterLogin", "{\"type\":\"login\",\"url\":\"" + callback + "\"}");
        // twitterLogin opens a second WebActivity whose WEB_URL is the Twitter login with the
        // callback passed as a query parameter.
        WebActivity twitter = Game.open(page, WebActivity.class);
        assertTrue(twitter.getIntent().getStringExtra("WEB_URL").contains("twitter/login?callback="));
        // Makes the Twitter page start loading the callback with oauth_token t1 and oauth_verifier
        // v1. The Twitter screen must then finish, and the login page must get twitterLoginResult
        // with that token and result 1.
        shadowOf(Game.webView(twitter)).getWebViewClient().onPageStarted(Game.webView(twitter), callback + "?oauth_token=t1&oauth_verifier=v1", null);
        assertTrue(twitter.isFinishing());
        String answer = Game.lastLoaded(page);
        assertTrue(answer, answer.startsWith("javascript:twitterLoginResult(") && answer.contains("\"oauth_token\":\"t1\"") && answer.contains("\"result\":1"));
    }

    @Test
    public void bridgeCommandsCopyGiveExtraDataAndShowErrorPage() throws Exception {
        Game game = new Game();
        WebActivity page = loginPage(game);
        // copy must put the content field on the clipboard as the first item of the primary clip.
        Game.bridge(page).H5GameMutually("copy", "{\"content\":\"code-42\"}");
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // a page of another site that the user has come to in this WebView is not given the token
        String url = page.getIntent().getStringExtra("WEB_URL");
        // After the WebView reports starting example.com, getExtraData must load nothing, so the
        // last load is still the page's own URL.
        shadowOf(Game.webView(page)).getWebViewClient().onPageStarted(Game.webView(page), "http://example.com/", null);
        Game.bridge(page).H5GameMutually("getExtraData", "");
        assertEquals(url, Game.lastLoaded(page));

        // Back on the page's own URL, getExtraData answers with a javascript:getExtraData call
        // whose JSON holds the app name, language, show_ltd and token.
        shadowOf(Game.webView(page)).getWebViewClient().onPageStarted(Game.webView(page), url, null);
        Game.bridge(page).H5GameMutually("getExtraData", "");
        String extra = Game.lastLoaded(page);
        assertTrue(extra, extra.startsWith("javascript:getExtraData('{") && extra.contains("\"appName\":\"B1 SQ\"")
                && extra.contains("\"language\":") && extra.contains("\"show_ltd\":\"1\"") && extra.contains("\"token\":"));

        // Reports a host-lookup failure of the page's own URL in the main frame, after which the
        // page must load the bundled 404 page.
        shadowOf(Game.webView(page)).getWebViewClient().onReceivedError(Game.webView(page),
                new android.webkit.WebResourceRequest() {
                    public android.net.Uri getUrl() { return android.net.Uri.parse(url); }
                    public boolean isForMainFrame() { return true; }
                    public boolean isRedirect() { return false; }
                    public boolean hasGesture() { return false; }
                    public String getMethod() { return "GET"; }
                    public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
                }, new android.webkit.WebResourceError() {
                    public int getErrorCode() { return android.webkit.WebViewClient.ERROR_HOST_LOOKUP; }
                    public CharSequence getDescription() { return "host lookup"; }
                });
        assertEquals("file:///android_asset/page/404.html", Game.lastLoaded(page));
        // closeErrorPage ends the login: Unity must get onLoginFailed with a cancel message, and
        // the page must finish.
        Game.bridge(page).H5GameMutually("closeErrorPage", "");
        assertTrue(game.message("onLoginFailed").contains("cancel"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void fileChooserHandsThePickedPhotoToThePage() throws Exception {
        Game game = new Game();
        WebActivity page = loginPage(game);
        // The nested array lets the callback lambda keep the Uri array it is handed.
        android.net.Uri[][] picked = new android.net.Uri[1][];
        // Opening the chooser with no params must start an ACTION_PICK album intent, whose result
        // is then passed on to the callback.
        shadowOf(Game.webView(page)).getWebChromeClient().onShowFileChooser(Game.webView(page), uris -> picked[0] = uris, null);
        Intent album = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // The picked photo comes back as the intent's data, and the callback must receive it as
        // the first element.
        shadowOf(page).receiveResult(album, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("file:///sdcard/a.png")));
        assertEquals("file:///sdcard/a.png", picked[0][0].toString());
    }

    @Test
    public void screenshotAsksForStorageAndSavesOnceGranted() throws Exception {
        Game game = new Game();
        WebActivity page = loginPage(game);
        Game.bridge(page).H5GameMutually("screenshot", "");
        // The toast may be posted later, so the test waits for one before checking its text.
        Game.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please allow the storage permission", ShadowToast.getTextOfLatestToast());
        // the first time, the permission is asked for as well
        assertEquals(1, shadowOf(page).getLastRequestedPermission().requestCode);

        // Once the system says a rationale should be shown, a second screenshot must ask again.
        // assertNotSame proves this by finding a new request object rather than the first one.
        shadowOf(page.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Object first = shadowOf(page).getLastRequestedPermission();
        Game.bridge(page).H5GameMutually("screenshot", "");
        assertNotSame(first, shadowOf(page).getLastRequestedPermission());

        // With the permission granted, the screenshot must be saved and a success toast shown,
        // which is again awaited.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Game.bridge(page).H5GameMutually("screenshot", "");
        Game.await(() -> "Screenshot saved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Screenshot saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookShareAnswersUnityForPostedCancelledAndEmpty() throws Exception {
        Game game = new Game();
        // A share with a URL must start FacebookShareActivity, which in turn starts a dialog
        // carrying that URL as its url extra.
        game.activity.doFaceBookShare("{\"url\":\"http://127.0.0.1:18731/game\"}");
        FacebookShareActivity share = Game.open(game.activity, FacebookShareActivity.class);
        Intent dialog = shadowOf(share).getNextStartedActivity();
        assertEquals("http://127.0.0.1:18731/game", dialog.getStringExtra("url"));
        // RESULT_OK with a post_id counts as posted: Unity must get ret 0 and the share screen
        // must finish.
        shadowOf(share).receiveResult(dialog, Activity.RESULT_OK, new Intent().putExtra("post_id", "p1"));
        assertEquals("{\"ret\":\"0\"}", game.message("onFacebookShare"));
        assertTrue(share.isFinishing());

        game.activity.doFaceBookShare("{\"url\":\"http://127.0.0.1:18731/game\"}");
        FacebookShareActivity again = Game.open(game.activity, FacebookShareActivity.class);
        // Backing out of the dialog must answer ret 1.
        cancelStarted(again);
        assertEquals("{\"ret\":\"1\"}", game.message("onFacebookShare"));

        // An empty url must be answered with ret 1 straight away, and no share screen may be
        // opened.
        game.activity.doFaceBookShare("{\"url\":\"\"}");
        assertEquals("{\"ret\":\"1\"}", game.message("onFacebookShare"));
        assertNull(Game.open(game.activity, FacebookShareActivity.class));
    }

    @Test
    public void reviewFlowAnswersUnity() throws Exception {
        Game game = new Game();
        game.activity.doReviewInfo();
        assertEquals("{\"ret\":\"0\"}", game.message("onReviewInfo"));
    }

    @Test
    public void floatViewShowsOnLoginOpensTheUserCenterAndGoesOnLogout() throws Exception {
        Game game = new Game();
        // isShowFloat 1 in the login data asks for the floating logo. The logo is looked for as
        // the last child of the content view, a TextView reading SDK, and it is awaited because it
        // may be added after login returns.
        game.login("{\"uid\":\"u2\",\"timestamp\":\"1\",\"sign\":\"s\",\"isShowFloat\":\"1\"}");
        ViewGroup content = game.activity.findViewById(android.R.id.content);
        View[] logo = new View[1];
        assertTrue(Game.await(() -> {
            View last = content.getChildAt(content.getChildCount() - 1);
            return last instanceof TextView && "SDK".contentEquals(((TextView) (logo[0] = last)).getText());
        }));
        // Clicking the logo must open the user centre: a WebActivity on page/float for game 1001
        // with a token, whose WEB_EXTRA carries the user's uid.
        logo[0].performClick();
        WebActivity center = Game.open(game.activity, WebActivity.class);
        assertTrue(center.getIntent().getStringExtra("WEB_URL").contains("page/float?game=1001&token="));
        assertTrue(center.getIntent().getStringExtra("WEB_EXTRA").contains("\"uid\":\"u2\""));

        // Once Unity has been told onLogout, the logo must be taken off its parent.
        game.activity.doLogout();
        game.message("onLogout");
        assertTrue(Game.await(() -> logo[0].getParent() == null));
    }

    @Test
    public void friendsPageNeedsLoginAndNaverHomeNeedsInit() throws Exception {
        Game game = new Game();
        // The Glink counter is static and may already count opens from other tests, so only the
        // change from this value is checked.
        int opened = Glink.homeOpened;
        // Setting the widget visible first means an unchanged true shows that nothing hid it.
        Glink.widgetVisible = true;
        // Before login neither call may act: no friends WebActivity, no Naver home, and the widget
        // stays visible.
        WanGame.getInstance().requestFacebookFriends(game.activity);
        WanGame.getInstance().openNaverHome(game.activity);
        assertNull(Game.open(game.activity, WebActivity.class));
        assertEquals(opened, Glink.homeOpened);
        assertTrue(Glink.widgetVisible);

        // After login the friends page must open, the Naver home must open exactly once more, and
        // the widget must be hidden.
        game.login(AccountTest.USER);
        WanGame.getInstance().requestFacebookFriends(game.activity);
        assertTrue(Game.open(game.activity, WebActivity.class).getIntent().getStringExtra("WEB_URL").contains("page/friends"));
        WanGame.getInstance().openNaverHome(game.activity);
        assertEquals(opened + 1, Glink.homeOpened);
        assertFalse(Glink.widgetVisible);
    }
}
