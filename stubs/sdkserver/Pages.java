/*
 * Part of the SDK server stand-in: the plain web pages that the SDK opens in WebActivity. Their
 * script talks to the SDK through the wanSdk bridge (H5GameMutually) and to the server's user/login.
 */
package sdkserver;

import java.util.Map;

class Pages {
    private static final String BRIDGE = "<script>"
            + "var q=new URLSearchParams(location.search);"
            + "function sdk(f,c){wanSdk.H5GameMutually(f,c?JSON.stringify(c):'')}"
            + "function login(type,extra){var b=new URLSearchParams(extra||{});b.set('type',type);b.set('token',q.get('token'));b.set('gameId',q.get('game'));"
            + "fetch('/user/login',{method:'POST',body:b}).then(function(r){return r.json()}).then(function(r){"
            + "if(r.code!==0){document.getElementById('msg').textContent=r.msg;sdk('otherSdkLoginError');return}"
            + "sdk('loginSuccess',r.data);sdk('closeLoginWindow')})}"
            + "function thirdResult(type){return function(json){var r=JSON.parse(json);"
            + "if(r.result==1){login(type,{userToken:r.userToken})}else{sdk('otherSdkLoginError')}}}"
            + "var facebookLoginResult=thirdResult('facebook'),googleLoginResult=thirdResult('google');"
            + "function getExtraData(json){window.extra=json}"
            + "</script>";

    static String page(String path, Map<String, String> p, String base) {
        switch (path) {
            case "page/login":
                return html("Login", "<script>sdk('showChooseLogin')</script>"
                        + button("Quick login", "sdk('chooseLogin',{type:'quick'});"
                        + "var d=localStorage.device||(localStorage.device=Math.random().toString(36).slice(2));login('quick',{device:d})")
                        + "<p><input id='account' placeholder='Account'> <input id='password' type='password' placeholder='Password'></p>"
                        + button("Account login", "sdk('chooseLogin',{type:'account'});"
                        + "login('account',{account:account.value,password:password.value})")
                        + button("Facebook", "sdk('chooseLogin',{type:'facebook'});sdk('facebookLogin',{type:'login'})")
                        + button("Google", "sdk('googleLogin',{type:'login'})")
                        + button("Close", "sdk('closeLoginWindow')"));
            case "page/bind":
                return html("Bind account", "<script>facebookLoginResult=function(json){if(JSON.parse(json).result==1){"
                        + "sdk('bindThirdPartyAccountSuccess',{type:'facebook'});sdk('accountBinding')}else{"
                        + "document.getElementById('msg').textContent='Facebook sign-in failed';sdk('otherSdkLoginError')}}</script>"
                        + button("Bind Facebook", "sdk('facebookLogin',{type:'bind'})")
                        + button("Close", "sdk('closeFloatWindow')"));
            case "page/pay":
            case "page/offline":
                return html("Pay", "<p>Order " + escape(p.get("order_id")) + "</p>"
                        + button("Close", "sdk('closePayWindow')"));
            case "page/float":
            case "page/friends":
                return html("User center", "<script>sdk('getExtraData')</script>"
                        + button("Switch account", "sdk('switchUser')")
                        + button("Share", "sdk('facebookShare',{msg:'#game',url:'" + base + "'})")
                        + button("Close", "sdk('closeFloatWindow')"));
            // No Twitter sign-in is served; Back returns to the given callback with denied=1, the
            // same as a refused sign-in.
            case "twitter/login":
                return html("Twitter", "<p>Twitter sign-in is not served here.</p>"
                        + button("Back", "location.href='" + escape(p.get("callback")) + "?denied=1'"));
            default:
                return html("Not found", "<p>No page " + escape(path) + "</p>");
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'>"
                + "<title>" + title + "</title>" + BRIDGE + "</head><body style='font-family:sans-serif;background:#fff;color:#222'>"
                + "<h3>" + title + "</h3><p id='msg' style='color:#c62828'></p>" + body + "</body></html>";
    }

    private static String button(String text, String onclick) {
        return "<p><button style='background:#1565C0;color:#fff;border:0;padding:8px 20px' onclick=\"" + onclick + "\">" + text + "</button></p>";
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&#39;").replace("\"", "&quot;");
    }
}
