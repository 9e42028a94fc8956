/*
 * Wraps a WebView built for the given activity, sets its options, and serves as the handler the
 * attached web client calls back into. It receives command arrays, external-scheme URLs, http URLs
 * and page-load events, and turns them into activity launches, clipboard writes, JSON payloads or
 * calls on listeners the host registers through the setters. Listeners live in plain fields and
 * can be set or replaced at any time after construction. A chrome client created alongside handles
 * file picking and progress, so the host must pass its fragment and forward onActivityResult here
 * for uploads to complete. setOnProgressListener, setFragment and onActivityResult all reach that
 * chrome client, which exists only once initSetting has run to the end.
 */
package com.fenvevan.flowsdk.view.webview;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.fenvevan.flowsdk.commom.DeviceInfo;
import com.fenvevan.flowsdk.ui.UIManager;
import com.fenvevan.flowsdk.view.webview.iapi.BnOnProgressListener;
import com.fenvevan.flowsdk.view.webview.iapi.BnWebExternalIntercept;
import com.fenvevan.flowsdk.view.webview.iapi.BnWebHttpIntercept;
import com.fenvevan.flowsdk.view.webview.iapi.BnWebIntercept;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;

public class BaseWebView implements BnOnProgressListener,
        BnWebExternalIntercept, BnWebHttpIntercept, BnWebIntercept {

    /**
     * Page-type tags the caller passes as the constructor's tag; httpInterceptResult checks for
     * UPDATE and BULLETIN to send http links to the host listener instead of loading them in
     * place.
     */
    public static final String PROTOCOL = "protocol";//用户协议
    public static final String PERSONAL_CENTER = "personal_center";//个人中心
    public static final String GAME_ACTIVITY = "game_activity";//游戏中心
    public static final String GAME_SPIRIT = "game_spirit";//游戏异灵
    public static final String BULLETIN = "bulletin_board";//公告栏
    public static final String FORUM = "forum";//论坛
    public static final String EXERCOSE = "exercise";//锻体场
    public static final String UPDATE = "update";//版本更新
    public static final String H5_GAME = "h5_game";//H5游戏
    public static final String GIFT = "gift";//礼包
    public static final String BUY = "buy";//购买
    public static final String FULL_SCREEN = "full_screen";//全屏
    public static final String TEL_SERVICE = "tel_service";//客服电话
    /**
     * Created in initSetting and kept so setOnProgressListener, setFragment and onActivityResult
     * can reach the chrome client later.
     */
    private BnWebViewClient bnWebViewClient;
    private BnWebChromeClient bnWebChromeClient;

    private OnExternalInterceptListener onExternalInterceptListener;
    private OnHttpInterceptListener onHttpInterceptListener;
    private OnBnInterceptListener onBnInterceptListener;
    private OnBnGameSpiritListener onBnGameSpiritListener;
    private OnBnShareActListener onBnShareActListener;
    private Activity activity;
    private OnProgressListener onProgressListener;

    private WebSettings mWebSettings;
    private WebView mWebView;
    /**
     * Page type chosen by the caller, expected to be one of the constants above; only
     * httpInterceptResult reads it.
     */
    private String tag;

    /**
     * The WebView is built and configured right here, so getWebView returns a configured view as
     * soon as construction returns.
     */
    public BaseWebView(Activity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
        init();
    }

    /**
     * Any Throwable from creating or configuring the view is caught and discarded, so construction
     * never throws; initSetting depends on initView having set mWebView first.
     */
    private void init() {
        try {
            initView();
            initSetting();
        } catch (Throwable e) {
        }
    }


    private void initView() {
        mWebView = new WebView(activity);
    }

    /**
     * 获取适应系统语言的头，以适应多语言
     */
    public HashMap<String, String> getHeaders(String url) {
        // Accept-Language carries the device language for localised pages; Referer is added only
        // for a non-empty url, so getHeaders("") as used in httpInterceptResult yields a map with
        // the language header alone.
        HashMap<String, String> mapHeader = new HashMap<>();
        mapHeader.put("Accept-Language", DeviceInfo.getLanguage(activity));
        if (!TextUtils.isEmpty(url)) {
            mapHeader.put("Referer", url);
        }
        return mapHeader;
    }

    private void initSetting() {
        mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setAppCacheEnabled(true);
        // Fixing text zoom at 100 percent keeps page text size independent of the system font-size
        // setting.
        mWebSettings.setTextZoom(100);
        // Appends a space and the INTERCEPT marker to the default user agent, giving page scripts
        // a way to detect that they run inside this view.
        mWebSettings.setUserAgentString(mWebSettings.getUserAgentString() + " " +
                BnConstant.INTERCEPT);//添加标签 给H5 拦截用
        mWebSettings.setDomStorageEnabled(true);

        // 支持js弹窗
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Lets page media start playing without a user tap.
        mWebSettings.setMediaPlaybackRequiresUserGesture(false);

        CookieManager.getInstance().setAcceptCookie(true);


        // Remote debugging is switched on only for builds whose application flags include the
        // debuggable bit, and only on KitKat or newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // WebView设置允许其在Android App上调试
            if (0 != (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }


        // Registers this object for all four callback roles on the web client, so intercepted URLs
        // and page events arrive at the methods below.
        bnWebViewClient = new BnWebViewClient(activity);
        bnWebViewClient.setBnWebIntercept(this);
        bnWebViewClient.setBnWebExternalIntercept(this);
        bnWebViewClient.setBnWebHttpIntercept(this);
        bnWebViewClient.setBnOnProgressListener(this);
        mWebView.setWebViewClient(bnWebViewClient);

        bnWebChromeClient = new BnWebChromeClient(activity);
        mWebView.setWebChromeClient(bnWebChromeClient);
    }

    /**
     * 根据外部跳转类型（BnConstant.WEIXIN / BnConstant.UNKNOWN）打开链接
     */
    @Override
    public void externalInterceptResult(String result, String url) {
        // Both known results open the url through a VIEW intent, and any other result string is
        // ignored; the two paths differ only in that interceptFromApp prints launch failures while
        // interceptFromWx drops them.
        switch (result) {
            case BnConstant.WEIXIN:
                interceptFromWx(url);
                break;
            case BnConstant.UNKNOWN:
                interceptFromApp(url);
                break;
        }
    }

    @Override
    public boolean httpInterceptResult(String url) {
        // Treats the text after the last dot as a file extension: a url ending in report.pdf gives
        // pdf, while a url with no dot gives the whole url; if WebFileType accepts it, the link is
        // opened by another app instead of loading here.
        String[] types = url.split("\\.");
        if (WebFileType.getInstance().isWebFileType(types[types.length - 1])) {
            Intent intent = createViewIntent(url);
            activity.startActivity(intent);
            return true;
        }
        // For update and bulletin pages, http links go to the host listener; every other tag loads
        // the link in this same WebView with the language header only. Either way true is
        // returned, meaning the url was handled here.
        switch (tag) {
            case UPDATE:
            case BULLETIN:
                interceptFromHttp(url);
                break;
            default:
                mWebView.loadUrl(url, getHeaders(""));
                break;
        }
        return true;
    }

    /**
     * 按 str[1] 的指令分发：go 跳转页面，fly 浏览器打开，pclose 关闭页面，
     * itext 设置输入文本，copy 拷贝，invite_fb / share_fb / share_kakao 分享
     *
     * @param str
     */
    @Override
    public void interceptResult(String[] str) {
        // str[1] holds the command name and URL-encoded arguments follow from index 2; CHGPWD_WEB
        // and any unlisted command do nothing.
        switch (str[1]) {
            case BnConstant.GO_WEB:
                interceptFromGo(str);
                break;
            case BnConstant.FLY_WEB:
                interceptFromFly(str);
                break;
            case BnConstant.COLOSE_WEB:
                interceptFromClose(str);
                break;
            case BnConstant.INPUT_TEXT:
                interceptSetInputText(str);
                break;
            case BnConstant.COPY_WEB:
                interceptFromCopy(str);
                break;
            case BnConstant.CHGPWD_WEB:
                break;
            case BnConstant.INVITE_FB:
                interceptInviteFb(str);
                break;
            case BnConstant.SHARE_FB:
                interceptShareFb(str);
                break;
            case BnConstant.SHARE_KAKAO:
                interceptShareKakao(str);
                break;
        }
    }

    protected void interceptShareFb(String[] str) {
        if (null == onBnShareActListener) {
            return;
        }
        // The listener gets a JSON string whose imgUrl is str[2] URL-decoded, or an empty string
        // when there is no argument; if decoding throws, the exception is printed and the listener
        // is not called.
        JSONObject json = new JSONObject();
        try {
            if (str.length >= 3) {
                json.put("imgUrl", URLDecoder.decode(str[2], "UTF-8"));
            } else {
                json.put("imgUrl", "");
            }
            onBnShareActListener.interceptShareFb(json.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected void interceptInviteFb(String[] str) {
        if (null == onBnShareActListener) {
            return;
        }
        // Same shape as interceptShareFb but the decoded argument goes under the key msg.
        JSONObject json = new JSONObject();
        try {
            if (str.length >= 3) {
                json.put("msg", URLDecoder.decode(str[2], "UTF-8"));
            } else {
                json.put("msg", "");
            }
            onBnShareActListener.interceptInviteFb(json.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected void interceptShareKakao(String[] str) {
        if (null == onBnShareActListener) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            // With exactly three elements only imgUrl is set and storeUrl is absent from the JSON;
            // with four or more both are decoded, and with fewer than three both are empty
            // strings.
            if (str.length >= 3) {
                json.put("imgUrl", URLDecoder.decode(str[2], "UTF-8"));
                if (str.length >= 4) {
                    json.put("storeUrl", URLDecoder.decode(str[3], "UTF-8"));
                }
            } else {
                json.put("storeUrl", "");
                json.put("imgUrl", "");
            }
            onBnShareActListener.interceptShareKakao(json.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected void interceptFromClose(String[] str) {
        if (null == onBnInterceptListener) return;
        // A missing flag means 0; "1" or "2" is passed on as that number and any other value makes
        // no call, so a command array with str[2] equal to "2" calls interceptClos(2).
        if (str.length <= 2) {
            onBnInterceptListener.interceptClos(0);
            return;
        }
        if (str[2].equals("1")) {
            onBnInterceptListener.interceptClos(1);
        } else if (str[2].equals("2")) {
            onBnInterceptListener.interceptClos(2);
        }
    }

    protected void interceptFromGo(String[] str) {
        if (null == onBnInterceptListener) return;
        try {
            // str[2] is decoded as the target before the length checks, so a shorter array throws
            // here and the exception is caught and printed. Three elements pass an empty type,
            // four pass the decoded str[3], and five or more make no call.
            String target = URLDecoder.decode(str[2], "utf-8");
            if (str.length == 3) {
                onBnInterceptListener.interceptGo(target, "");
            } else if (str.length == 4) {
                String type = URLDecoder.decode(str[3], "utf-8");
                onBnInterceptListener.interceptGo(target, type);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected void interceptFromFly(String[] str) {
        try {
            // Opens the decoded str[2] in another app through a VIEW intent; with no argument
            // nothing happens, and failures such as no app able to handle the link are printed.
            if (str.length > 2) {
                try {
                    String url = URLDecoder.decode(str[2], "utf-8");
                    Intent intent = createViewIntent(url);
                    activity.startActivity(intent);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        } catch (Throwable e) {
        }
    }

    protected void interceptFromCopy(String[] str) {
        // Puts the decoded str[2] on the system clipboard as plain text labelled "text"; a missing
        // argument leaves the clipboard untouched.
        if (str.length > 2) {
            try {
                String target = URLDecoder.decode(str[2], "utf-8");
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("text", target);
                cm.setPrimaryClip(mClipData);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    protected void interceptSetInputText(String[] str) {
        // On success the decoded text is sent and the method returns early; without an argument,
        // or when decoding or the call throws, a set listener receives an empty string instead.
        if (str.length > 2) {
            try {
                String target = URLDecoder.decode(str[2], "utf-8");
                onBnGameSpiritListener.setWebInputText(target);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // 无文本或解析失败时清空输入框
        if (onBnGameSpiritListener != null) {
            onBnGameSpiritListener.setWebInputText("");
        }
    }


    private Intent createViewIntent(String url) {
        // CATEGORY_BROWSABLE restricts matches to activities that accept links opened from a
        // browser, and a null component leaves the choice of app to the system's intent
        // resolution.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        return intent;
    }

    protected void interceptFromWx(String url) {
        try {
            Intent intent = createViewIntent(url);
            activity.startActivity(intent);
        } catch (Throwable e) {
        }
    }

    protected void interceptFromApp(String url) {
        try {
            Intent intent = createViewIntent(url);
            activity.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected void interceptFromHttp(String url) {
        // With no listener set, the url is dropped and the page stays where it is.
        if (onHttpInterceptListener != null) {
            onHttpInterceptListener.interceptHttp(url);
        }
    }


    public void setOnBnShareActListener(OnBnShareActListener onBnShareActListener) {
        this.onBnShareActListener = onBnShareActListener;
    }

    public void setOnBnInterceptListener(OnBnInterceptListener onBnInterceptListener) {
        this.onBnInterceptListener = onBnInterceptListener;
    }

    public void setOnBnGameSpiritListener(OnBnGameSpiritListener onBnGameSpiritListener) {
        this.onBnGameSpiritListener = onBnGameSpiritListener;
    }

    public void setOnExternalInterceptListener(OnExternalInterceptListener listener) {
        onExternalInterceptListener = listener;
    }

    public void setOnHttpInterceptListener(OnHttpInterceptListener listener) {
        onHttpInterceptListener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (null != onProgressListener)
            onProgressListener.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (null != onProgressListener)
            onProgressListener.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (null != onProgressListener)
            onProgressListener.onReceivedError(view, request, error);
    }

    /**
     * The listener is kept here for start, finish and error events and also given to the chrome
     * client, which reports progress, so one object receives all four OnProgressListener calls.
     */
    public void setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        bnWebChromeClient.setOnProgressListener(onProgressListener);
    }

    /**
     * The chrome client starts its file picker only through this fragment, so without it a page's
     * file request opens nothing.
     */
    public void setFragment(Fragment fragment) {
        bnWebChromeClient.setFragment(fragment);
    }

    /**
     * The host forwards its activity results here so a pending page file request receives the
     * chosen file or null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        bnWebChromeClient.onActivityResult(requestCode, resultCode, data);
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Positive sizes are treated as dp and converted to pixels; zero or negative values pass
     * through unchanged, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) keep their meaning. The params
     * are RelativeLayout ones, matching a RelativeLayout parent.
     */
    public void setWebViewInfo(int width, int height) {
        if (width > 0)
            width = UIManager.dip2px(activity, width);
        if (height > 0)
            height = UIManager.dip2px(activity, height);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        mWebView.setLayoutParams(params);
    }


    public interface OnExternalInterceptListener {
    }

    /**
     * Receives the http urls that update and bulletin pages hand off instead of loading in place.
     */
    public interface OnHttpInterceptListener {
        void interceptHttp(String url);
    }

    /**
     * The first three methods are called from this class's page callbacks, and onProgressChanged
     * comes from the chrome client.
     */
    public interface OnProgressListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);

        void onProgressChanged(WebView view, int newProgress);

    }

    /**
     * Receives navigation commands from the page: interceptClos with 0, 1 or 2 from pclose, and
     * interceptGo with the decoded target and type from go.
     */
    public interface OnBnInterceptListener {
        /**
         * flag 0，base close 1 user entry 2 task entry
         *
         * @param flag
         */
        void interceptClos(int flag);

        void interceptGo(String url, String type);
    }

    public interface OnBnGameSpiritListener {
        /**
         * 设置当前异灵输入框文本
         *
         * @param text
         */
        void setWebInputText(String text);
    }

    /**
     * Each method receives a JSON string rather than a bare value: imgUrl for interceptShareFb,
     * msg for interceptInviteFb, and imgUrl with storeUrl for interceptShareKakao.
     */
    public interface OnBnShareActListener {
        void interceptShareKakao(String imgUrl);

        void interceptShareFb(String imgUrl);

        void interceptInviteFb(String msg);
    }


}
