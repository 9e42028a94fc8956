/*
 * Builds a vertical layout with an inflated navigation bar above a supplied WebView, whose back,
 * refresh and close buttons drive that WebView. Clicks map to onBack, onRefresh and onClose, and
 * closing is handed to the intercept listener as interceptClos(0). The "buyView" type hides
 * refresh and close, and makes back close the page outright instead of stepping through history.
 */
package com.fenvevan.flowsdk.view.webview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvevan.flowsdk.ui.UIManager;
import com.fenvevan.flowsdk.view.webview.iapi.NavBarListener;

public class NavBarView extends LinearLayout implements View.OnClickListener, NavBarListener {


    public static final String BUY_VIEW = "buyView";
    private Context context;
    private View view;


    private TextView tv_title;

    private Button
            btn_back,
            btn_refresh,
            btn_close;


    private WebView webView;


    /**
     * 当前UI类型
     */
    private int uiType;

    private String type = "";

    private BaseWebView.OnBnInterceptListener onBnInterceptListener;

    /**
     * type must not be null, because initView and onClick call type.equals; any failure while
     * building is swallowed, leaving the layout partly or wholly unbuilt.
     */
    public NavBarView(Context context, String type, WebView webView, BaseWebView.OnBnInterceptListener onBnInterceptListener) {
        super(context);
        this.context = context;
        this.webView = webView;
        this.type = type;
        this.onBnInterceptListener = onBnInterceptListener;
        try {
            initView();
        } catch (Throwable e) {
        }
    }

    public void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        view = layoutInflater.inflate(UIManager.getLayout(context, "bn_os_nav_bar_view"), null);

        tv_title = view.findViewById(UIManager.getID(context, "bn_os_tv_web_title"));
        btn_back = view.findViewById(UIManager.getID(context, "bn_os_btn_back"));
        btn_refresh = view.findViewById(UIManager.getID(context, "bn_os_btn_refresh"));
        btn_close = view.findViewById(UIManager.getID(context, "bn_os_btn_close"));

        if (type.equals(BUY_VIEW)){
            // INVISIBLE rather than GONE keeps the buttons' space, so the bar's layout stays the
            // same for both types.
            btn_refresh.setVisibility(INVISIBLE);
            btn_close.setVisibility(INVISIBLE);
        } else {
            btn_refresh.setVisibility(VISIBLE);
            btn_close.setVisibility(VISIBLE);
        }


        btn_back.setOnClickListener(this);
        btn_refresh.setOnClickListener(this);
        btn_close.setOnClickListener(this);


        // The bar is added first so it sits on top, with the WebView filling in below it.
        setOrientation(VERTICAL);
        addView(view);
        addView(webView);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Separate ifs, not else-if, so each button id is compared in turn against the clicked
        // view.
        if (id == btn_back.getId()) {
            //返回键
            if (type.equals(BUY_VIEW)) {
                onClose();
            } else {
                onBack();
            }
        }

        if (id == btn_refresh.getId()) {
            //刷新
            onRefresh();
        }

        if (id == btn_close.getId()) {
            //关闭页面
            onClose();
        }
    }

    /**
     * Works only after initView has found tv_title.
     */
    public void setWebViewTitle(String title){
        tv_title.setText(title);
    }

    @Override
    public void onBack() {
        // Steps back through the WebView history first; the page closes only when there is nothing
        // left to go back to.
        if (webView.canGoBack()){
            webView.goBack();
        }else {
            onClose();
        }
    }

    @Override
    public void onRefresh() {
        webView.reload();
    }

    @Override
    public void onClose() {
        // Always reports 0 as the pay status; the listener passed to the constructor must be
        // non-null.
        onBnInterceptListener.interceptClos(0);
    }
}
