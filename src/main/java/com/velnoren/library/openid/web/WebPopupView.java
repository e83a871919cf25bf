/*
 * Hosts one popup browser window: a full-size WebView with a thin horizontal progress bar laid
 * over its top edge. The layout is built in every constructor, then setWebView wires the shared
 * web settings, the chrome and popup clients and a script bridge, and, when a window-creation
 * message is given, hands this WebView back to the opener. WebViewPopupManager stacks these views
 * over the activity content.
 */
package com.velnoren.library.openid.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.velnoren.library.openid.web.client.OpenIdWebChromeClient;
import com.velnoren.library.openid.web.client.PopupWebViewClient;

/**
 * The WebView and progress bar are created once in init; setWebViewClear can later drop the
 * WebView reference.
 */
public class WebPopupView extends RelativeLayout{
    private WebView mWebView;
    private ProgressBar     mProgressBar;

    public WebPopupView(Context context) {
        super(context);
        init();
    }

    public WebPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebPopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Opaque background so the page underneath is hidden while this popup slides over it.
        this.setBackgroundColor(Color.parseColor("#FFFFFF"));

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(layoutParams);

        mWebView = new WebView(getContext());
        RelativeLayout.LayoutParams webViewLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The WebView is added before the progress bar so the bar, added later to the same
        // RelativeLayout with no position rules, is drawn on top at the top edge.
        addView(mWebView, webViewLayoutParams);

        mProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        int color = Color.parseColor("#e83535");
        mProgressBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // Converts 4 dp to pixels for the current screen, e.g. 8 px at a density of 2.0.
        int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams progressLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        addView(mProgressBar, progressLayoutParams);
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Casts the context to Activity, so this view must be created with an Activity. Clients and
     * settings are set before the message is sent so the popup's first load already uses them.
     */
    public void setWebView(Message msg, String loginType, String sectionType) {
        WebUtils.setWebSetting(mWebView);
        mWebView.setWebChromeClient(new OpenIdWebChromeClient((Activity) getContext(), mProgressBar, loginType, sectionType));
        mWebView.setWebViewClient(new PopupWebViewClient((Activity) getContext(), loginType, sectionType));
        mWebView.addJavascriptInterface(new WebAppInterface(getContext(), mWebView), "WebAppInterface");

        // A null message means no opener is waiting, so nothing is handed back.
        if (msg != null) {
            // The transport carries the new WebView to the opener; sending the message completes
            // the window.open request.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) msg.obj;
            transport.setWebView(mWebView);
            msg.sendToTarget();
        }
    }

    public void setWebViewClear() {
        if(mWebView != null){
            mWebView.setWebViewClient(null);
            // After this, getWebView returns null, which the manager's null checks allow for.
            mWebView = null;
        }
    }
}
