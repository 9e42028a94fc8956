/*
 * Routes WebView navigation and page events to optional listeners that the setters install. Each
 * URL being navigated to is split on "://" and "/", and its first piece picks a handler: the
 * intercept listener for the INTERCEPT scheme, the external listener for the WEIXIN scheme, or the
 * HTTP listener for http and https. The external listener also takes anything left over, tagged
 * UNKNOWN. Page start, finish and error events go to the progress listener, and certificate errors
 * cancel the load. Any listener may be null; a missing one lets the next rule or WebView's default
 * behaviour apply.
 */
package com.fenvevan.flowsdk.view.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvevan.flowsdk.view.webview.iapi.BnOnProgressListener;
import com.fenvevan.flowsdk.view.webview.iapi.BnWebExternalIntercept;
import com.fenvevan.flowsdk.view.webview.iapi.BnWebHttpIntercept;
import com.fenvevan.flowsdk.view.webview.iapi.BnWebIntercept;

public class BnWebViewClient extends WebViewClient {

    private Context context;

    private BnWebIntercept bnWebIntercept;

    private BnWebExternalIntercept bnWebExternalIntercept;

    private BnWebHttpIntercept bnWebHttpIntercept;

    private BnOnProgressListener bnOnProgressListener;

    public BnWebViewClient(Context context) {
        this.context = context;
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            String[] strArray = url.split("://|/");
            // The checks below run in order and return on the first match; if the matching
            // listener is null, the URL falls through to the later checks.
            if (strArray != null && strArray.length > 1) {
                //url拦截
                if (BnConstant.INTERCEPT.equals(strArray[0]) && null != bnWebIntercept) {
                    bnWebIntercept.interceptResult(strArray);
                    return true;
                }
                if (BnConstant.WEIXIN.equals(strArray[0]) && null != bnWebExternalIntercept) {
                    bnWebExternalIntercept.externalInterceptResult(BnConstant.WEIXIN, url);
                    return true;
                }

                // The HTTP listener's return value decides whether WebView still loads the page
                // itself; with no HTTP listener, http(s) URLs fall through to the external
                // listener below.
                if ((BnConstant.HTTPS.equals(strArray[0]) || BnConstant.HTTP.equals(strArray[0])) && null != bnWebHttpIntercept) {
                    return bnWebHttpIntercept.httpInterceptResult(url);
                }
            }

            // Catch-all: any non-empty URL not claimed above is handed to the external listener as
            // UNKNOWN, and WebView does not load it.
            if (null != bnWebExternalIntercept) {
                bnWebExternalIntercept.externalInterceptResult(BnConstant.UNKNOWN, url);
                return true;
            }

        }

        // Reached for an empty URL, or when no listener is set to claim it, leaving navigation to
        // WebView's default.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap bitmap) {
        super.onPageStarted(view, url, bitmap);
        if (null != bnOnProgressListener) {
            bnOnProgressListener.onPageStarted(view, url, bitmap);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Only forwards to the progress listener; the base method is not called here.
        if (null != bnOnProgressListener) {
            bnOnProgressListener.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (null != bnOnProgressListener) {
            bnOnProgressListener.onReceivedError(view, request, error);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling stops the load of any page whose certificate check fails, whatever the error;
        // a throw from the handler is only logged.
        try {
            handler.cancel();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    /****************************  拦截监听       ***************************/
    public void setBnWebIntercept(BnWebIntercept bnWebIntercept) {
        this.bnWebIntercept = bnWebIntercept;
    }

    public void setBnWebExternalIntercept(BnWebExternalIntercept bnWebExternalIntercept) {
        this.bnWebExternalIntercept = bnWebExternalIntercept;
    }

    public void setBnWebHttpIntercept(BnWebHttpIntercept bnWebHttpIntercept) {
        this.bnWebHttpIntercept = bnWebHttpIntercept;
    }

    public void setBnOnProgressListener(BnOnProgressListener bnOnProgressListener) {
        this.bnOnProgressListener = bnOnProgressListener;
    }
}
