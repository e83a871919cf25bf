/*
 * Hosts the app's main web page in an ExtendedWebView and connects that page to the hosting
 * HomeActivity. onCreateView loads the service main page with no-cache headers, may load a pushed
 * URL three seconds later, and installs a WebViewClient that intercepts navigation: URLs in the
 * app's two custom schemes are dispatched by host name to native actions (login, barcode search,
 * Braze events, titles, side menu, injected scripts), while http, https and javascript URLs either
 * stay in this view or open in a detail fragment. Page start and finish send loading messages to
 * the activity handler. Flags set by page commands, such as isSharePopupOpen, isBlockReload and
 * isHardback, decide whether pull-to-refresh is enabled and how the back key is handled.
 */
package com.valmefen.book.nbook.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.braze.Braze;
import com.braze.models.outgoing.BrazeProperties;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.valmefen.app.R;
import com.valmefen.book.nbook.BookApplication;
import com.valmefen.book.nbook.Config;
import com.valmefen.book.nbook.activity.BaseActivity;
import com.valmefen.book.nbook.activity.HomeActivity;
import com.valmefen.book.nbook.braze.BrazeUtil;
import com.valmefen.book.nbook.utility.ActivityManager;
import com.valmefen.book.nbook.utility.AnalyticsWebInterface;
import com.valmefen.book.nbook.utility.AppUtil;
import com.valmefen.book.nbook.utility.BottomTabController;
import com.valmefen.book.nbook.utility.LocationManager;
import com.valmefen.book.nbook.utility.LoginManager;
import com.valmefen.book.nbook.utility.PermissionUtil;
import com.valmefen.book.nbook.utility.RecentProductManager;
import com.valmefen.book.nbook.view.BottomTab;
import com.valmefen.book.nbook.view.CustomSwipeRefreshLayout;
import com.valmefen.book.nbook.view.ExtendedWebView;
import com.valmefen.book.nbook.view.RecentProductView;
import com.valmefen.debugtool.log.TimberUtil;
import com.valmefen.noticenter.NotiCenterManager;
import com.valmefen.widget.util.DeviceUtil;
import com.velnoren.library.openid.OpenIdManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the CanChildScrollUpCallback of its own swipe layout, and answers false every time, so
 * pull-to-refresh is switched on and off through setEnabled instead.
 */
public class BookHomeFragment extends BaseFragment implements CustomSwipeRefreshLayout.CanChildScrollUpCallback {
    /**
     * Used as the log tag in the braze_paylog callback.
     */
    private static final String TAG = BookHomeFragment.class.getSimpleName();
    /**
     * Argument key under which newInstance stores the pushed URL and onCreateView reads it back.
     */
    private static final String PUSH_LOAD_URL = "url";

    /**
     * Set to null in onDestroyView and onDestroy, so delayed runnables and callbacks that can
     * outlive the view check it for null first.
     */
    public ExtendedWebView contentWeb;

    /**
     * Taken from the activity in onCreateView; the setpush command uses it to change the
     * notification setting.
     */
    BookApplication bookApplication;

    CustomSwipeRefreshLayout swipeRefreshLayout;
    BottomTab bottomTab;
    RecentProductView recentProductView;
    BottomTabController bottomTabController;
    /**
     * Set by the openbacode command and cleared by closebacode.
     */
    boolean isBarcodeOpen;
    /**
     * Set by the hardback page command and cleared by offhardback or closebacode. While it is
     * true, the next back press is handed to the page's appHardBack function once and the flag is
     * cleared.
     */
    private boolean isHardback = false;
    private View mViewHome;

    /**
     * Read from the fragment arguments in onCreateView, then set to an empty string after the
     * delayed load so it is not loaded again.
     */
    private String pushLoadUrl;
    // last URL that started loading in the web view
    String currentUrl = null;
    /**
     * Set by the blockreload command and reset on every page start; while it is true the scroll
     * callback keeps pull-to-refresh disabled.
     */
    private boolean isBlockReload = false;
    /**
     * Set by popshareon, and cleared by popshareoff, at the start of every intercepted URL and at
     * every page start. While it is true, back presses are ignored and pull-to-refresh stays
     * disabled.
     */
    boolean isSharePopupOpen = false;

    /**
     * Last small scroll offset seen by the scroll callback, starting at 5 as a threshold. Example:
     * scrolling to 3 stores 3; a later scroll to 10 is above 3, so refresh is disabled; returning
     * to 0 enables refresh again and resets this to 5.
     */
    public float yPosition = 5f;

    // location
    private LocationManager mLocationManager;

    /**
     * Stores the URL under the "url" argument; a null or empty URL makes onCreateView skip the
     * delayed push load.
     */
    public static BookHomeFragment newInstance(String url) {
        BookHomeFragment fragment = new BookHomeFragment();
        Bundle args = new Bundle();
        args.putString(PUSH_LOAD_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Configures the web view settings, JavaScript bridges, user agent and cookies.
     */
    private void settingWebview() {
        // The bridge name "local_storage" must match the script run in onPageFinished, which calls
        // local_storage.loadRecentProduct.
        contentWeb.addJavascriptInterface(new JavaScriptInterfaceBridge(getActivity()), "local_storage");
        contentWeb.addJavascriptInterface(new AnalyticsWebInterface(getContext()), "AnalyticsWebInterface");
        WebSettings webSettings = contentWeb.getSettings();
        // JavaScript is needed for both bridges and for the many javascript: URLs and
        // evaluateJavascript calls this fragment issues.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        // Fixing text zoom at 100 percent keeps the page layout independent of the system font
        // scale.
        webSettings.setTextZoom(100);

        // The app-level push setting is repeated three times, so the page receives for example
        // "Y,Y,Y" or "N,N,N".
        boolean isOnAllowDisturb = NotiCenterManager.getInstance(getActivity()).isPushConfig();
        String appNotiValue = isOnAllowDisturb ? "Y" : "N";
        String appNoti = TextUtils.join(",", new String[]{appNotiValue, appNotiValue, appNotiValue});
        // Separate flag for whether the system currently allows the app's notifications at all.
        String sysNoti = NotificationManagerCompat.from(getActivity()).areNotificationsEnabled() ? "Y" : "N";
        String strUseJS = " appInfo(" + AppUtil.getAI(getContext(), false) + ")";
        // The page can read these values from the user agent, which becomes for example the
        // default agent followed by " appInfo(...) appNotiState(Y,Y,Y) systemNotiState(N)".
        webSettings.setUserAgentString(webSettings.getUserAgentString() + strUseJS + " appNotiState(" + appNoti + ")" + " systemNotiState(" + sysNoti + ")");
        contentWeb.setHorizontalScrollBarEnabled(false);
        contentWeb.setVerticalScrollBarEnabled(false);

        CookieManager.getInstance().setAcceptCookie(true);
        // Third-party cookies are enabled for this web view specifically, on top of accepting
        // cookies app-wide.
        CookieManager.getInstance().setAcceptThirdPartyCookies(contentWeb, true);

        // Compatibility mode lets the WebView decide which mixed http content it loads on https
        // pages.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    /**
     * Does nothing unless the host is a HomeActivity; otherwise it leaves logout to the activity's
     * LOGOUT handler. Both the logout URL check and the logout command call it.
     */
    public void goLogOut() {
        if (getActivity() instanceof HomeActivity) {
            HomeActivity act = (HomeActivity) getActivity();
            act.getHandler().sendEmptyMessage(HomeActivity.LOGOUT);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The secure flag is switched on here; setUserVisibleHint switches it off when the
        // fragment becomes visible, and the capture command sets it from the page.
        super.onAttach(activity);

        AppUtil.setSecureFlag(getActivity(), true);
        Message message = new Message();
        message.what = HomeActivity.CHANGEIMAGETITLE;
        // Runs only when contentWeb is already set, which it is not before onCreateView or after
        // onDestroyView; then the activity and Braze are pointed at the existing web view.
        if (contentWeb != null) {
            mActivity = (HomeActivity) activity;
            mActivity.mWebView = contentWeb;
            BrazeUtil.setBrazeInAppMessageWebView(contentWeb);
        }
        if (mActivity != null) {
            if (mActivity.mToolBar != null) mActivity.mToolBar.setVisibility(View.GONE);
        }


        // The current isHardback value travels with the CHANGEIMAGETITLE message to the activity
        // handler.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isHardback", isHardback);
        message.setData(bundle);

        ((HomeActivity) activity).getHandler().sendMessage(message);
    }

    @Override
    public void onBackPressed() {
        // Back-key priority: an open recent-product panel closes first, then an open share popup
        // swallows the key, then barcode mode, hardback mode, page history, and finally the
        // activity.
        if (bottomTabController != null && bottomTabController.isRecentProductViewOpened()) {
            bottomTabController.closeRecentProductView();
        } else {
            if (isSharePopupOpen) return;

            if (mActivity != null) {
                if (mActivity.isBarcodeBack) {
                    // Tells the page to leave barcode mode, then injects a function that navigates
                    // to the custom closebacode URL; handleShouldOverrideUrlLoading catches that
                    // URL and clears isBarcodeOpen and isHardback.
                    contentWeb.loadUrl("javascript:comm_process.barcode_back() ;");
                    mActivity.isBarcodeBack = false;
                    contentWeb.loadUrl("javascript:" + "function closeBarcodePopUp(){location.href='interparknbook://closebacode'}; closeBarcodePopUp();");

                } else if (isHardback) {
                    contentWeb.loadUrl("javascript:comm_process.appHardBack();");
                    isHardback = false;
                } else {
                    // When history exists, the page's own back function runs instead of
                    // WebView.goBack, so the page can manage its own state.
                    if (contentWeb.canGoBack()) {
                        contentWeb.loadUrl("javascript:comm_process.back();");
                    } else {
                        // The activity's web view reference and the Braze in-app web view are
                        // released before the activity handles the back press itself.
                        mActivity.mWebView = null;
                        BrazeUtil.setBrazeInAppMessageWebView(null);
                        ((BaseActivity) getActivity()).onBackPressed(true);
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewHome = inflater.inflate(R.layout.fragment_book_home, container, false);
        FirebaseCrashlytics.getInstance().log("VIEW : BookHomeFragment");
        bookApplication = (BookApplication) getActivity().getApplication();
        // The pushed URL, if any, comes from newInstance.
        if (getArguments() != null) pushLoadUrl = getArguments().getString(PUSH_LOAD_URL);

        contentWeb = mViewHome.findViewById(R.id.webView2);
        ViewGroup.LayoutParams params = contentWeb.getLayoutParams();
        // The web view is sized to the full device width and height, not to its container.
        params.width = DeviceUtil.getDeviceWidth(getActivity());
        params.height = DeviceUtil.getDeviceHeight(getActivity());
        contentWeb.setLayoutParams(params);

        // location
        mLocationManager = new LocationManager(getContext(), contentWeb);
        // The location manager gets both the web view and this fragment, and the geolocation
        // command starts its listener.
        mLocationManager.setFragment(this);

        // currentUrl is set in onPageStarted, so the main page is requested only while no page has
        // yet started in this fragment instance.
        if (currentUrl == null) {
            // No-cache headers make the first load of the main page bypass cached copies.
            Map<String, String> httpHeaders = new HashMap<>(2);
            httpHeaders.put("Pragma", "no-cache");
            httpHeaders.put("Cache-Control", "no-cache");

            if (contentWeb != null) contentWeb.loadUrl(Config.SERVICEURL + "/main/", httpHeaders);

            // The pushed page is loaded three seconds after the main page request, on top of it in
            // the same web view.
            if (pushLoadUrl != null && !pushLoadUrl.isEmpty()) {
                // open the pushed page once the main page has had time to load
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only http and https pushed URLs are loaded; any other scheme is dropped,
                        // and the URL is cleared in both cases.
                        if (contentWeb != null && isWebUrl(pushLoadUrl)) {
                            contentWeb.loadUrl(pushLoadUrl);
                        }
                        pushLoadUrl = "";
                    }
                }, 3000);
            }
        }
        INIP2PWebView p2pView = new INIP2PWebView();
        contentWeb.setWebViewClient(p2pView);
        contentWeb.setWebChromeClient(new BookChromeClient());

        // Registers this web view with the activity and with Braze so in-app messages can use it.
        mActivity.mWebView = contentWeb;
        BrazeUtil.setBrazeInAppMessageWebView(contentWeb);

        // Decides on every scroll whether pull-to-refresh may start; see yPosition for a worked
        // trace.
        contentWeb.setOnScrollChangedCallback((l, t) -> {
            if(contentWeb == null) return;

            float webcurrentY = contentWeb.getScrollY();
            // A jump past the last small offset, an open share popup or a page-requested reload
            // block disables refresh; only reaching the very top enables it again.
            if (yPosition > 0 && webcurrentY > yPosition
                    || isSharePopupOpen
                    || isBlockReload) {
                swipeRefreshLayout.setEnabled(false);
            } else if (webcurrentY <= 0) {
                swipeRefreshLayout.setEnabled(true);
                yPosition = 5f;
            } else {
                yPosition = webcurrentY;
            }
        });
        // Applies the settings, bridges and user agent described above.
        settingWebview();

        // This second CHANGEIMAGETITLE carries no bundle, unlike the one sent from onAttach.
        if (mActivity != null && mActivity.getHandler() != null)
            mActivity.getHandler().sendEmptyMessage(HomeActivity.CHANGEIMAGETITLE);

        // Swipe to refresh
        // OnRefreshListener function call on pull each time
        swipeRefreshLayout = mViewHome.findViewById(R.id.activity_main_swipe_refresh_layout);
        // Registers this fragment as the scroll-up callback; see canSwipeRefreshChildScrollUp.
        swipeRefreshLayout.setCanChildScrollUpCallback(this);
        // Each pull calls refreshContent, which clears caches and reloads; onPageFinished then
        // stops the spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });
        bottomTab = mViewHome.findViewById(R.id.bottom_tab);
        recentProductView = mViewHome.findViewById(R.id.recent_view);
        // The controller receives the web view, the tab bar, the recent-product view and this
        // fragment; it is notified of every intercepted URL and page start.
        bottomTabController = new BottomTabController(contentWeb, bottomTab, recentProductView, this);
        // The home screen hides the tab bar's back button.
        bottomTabController.setBackButtonVisible(false);

        // Created on the thread running onCreateView, the main thread, so the controller can post
        // UI work through it.
        Handler mainHandler = new Handler();
        bottomTabController.setUIHandler(mainHandler);

        // The controller is registered to receive recent-product updates and is unregistered in
        // onDestroyView; the stored list is then restored.
        RecentProductManager.registerAdapter(bottomTabController);
        RecentProductManager.restoreRecentProduct(getActivity());

        setupBaseResultLauncher(contentWeb);
        return mViewHome;
    }

    private static boolean isWebUrl(String url) {
        if (url == null) return false;
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Exposed to the page as "local_storage"; WebView calls its methods on a background thread,
     * not the UI thread.
     */
    public static class JavaScriptInterfaceBridge {
        private Context mContext;

        public JavaScriptInterfaceBridge(Context context) {
            mContext = context;
        }

        /*
         * Receives the recently viewed products stored by the web page.
         */
        @JavascriptInterface
        public void loadRecentProduct(String recentProductJSONString) {
            // The page passes window.localStorage.recentView; when that entry is missing the value
            // arrives as null or the text "undefined", and the app's stored list is restored and
            // saved instead of being overwritten.
            if (recentProductJSONString == null || TextUtils.equals("undefined", recentProductJSONString)) {
                RecentProductManager.restoreRecentProductNSave(mContext);
            } else {
                RecentProductManager.setRecentProduct(mContext, recentProductJSONString);
            }
        }

    }


    /**
     * Replaces WebView's default console, dialog, title and full-screen video handling.
     */
    public class BookChromeClient extends WebChromeClient {
        /**
         * Handles JavaScript console messages; errors are logged to Crashlytics.
         *
         * @param message console message
         * @return boolean
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage message) {
            // The built text always contains fixed parts, so it is never empty: every message is
            // consumed with true, and only ERROR-level messages are recorded in Crashlytics.
            String logMessage = "[" + message.messageLevel() + "] sourceId = " + message.sourceId() + "(" + message.lineNumber() + ")\n message = " + message.message();
            if (!TextUtils.isEmpty(logMessage)) {
                if (message.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    FirebaseCrashlytics.getInstance().log("CONSOLE_MSG : " + logMessage);
                }
                return true;
            }

            return super.onConsoleMessage(message);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            Activity activity = BookHomeFragment.this.getActivity();
            if (activity != null && !activity.isFinishing()) {
                new AlertDialog.Builder(BookHomeFragment.this.getActivity())
                        .setTitle("\uc0d8\ud50c \uc11c\uc810")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                (dialog, which) -> result.confirm() )
                        .setCancelable(false)
                        .create()
                        .show();
            }

            return true;
        }

        @Override
        public boolean onJsConfirm(final WebView view, String url, String message, final JsResult result) {
            Activity activity = BookHomeFragment.this.getActivity();
            if (activity != null && !activity.isFinishing()) {
                new AlertDialog.Builder(activity)
                        .setTitle("\uc0d8\ud50c \uc11c\uc810")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                (dialog, which) -> result.confirm() )
                        .setNegativeButton(android.R.string.cancel,
                                (dialog, which) -> result.cancel() )
                        .setCancelable(false)
                        .create()
                        .show();
            }

            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }


        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Message message = new Message();
            message.what = HomeActivity.CHANGTITLE;
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            message.setData(bundle);
            if(mActivity!=null && mActivity.getHandler()!=null)
                mActivity.getHandler().sendMessage(message);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // only play when the custom view really wraps a VideoView
            if (view instanceof FrameLayout) {
                FrameLayout frame = (FrameLayout) view;
                if (frame.getFocusedChild() instanceof VideoView) {
                    VideoView video = (VideoView) frame.getFocusedChild();
                    // The focused VideoView is detached from the full-screen frame before playback
                    // starts.
                    frame.removeView(video);
                    video.start();
                }
            }
        }


    }

    /**
     * Intercepts every navigation of the web view and reports page life-cycle events to the
     * activity, the bottom tab controller and Crashlytics.
     */
    private class INIP2PWebView extends WebViewClient {
        /**
         * Handles app schemes and decides where a URL is opened.
         *
         * @param view Webview
         * @param url  requested URL
         * @return If {@code false}, then {@code WebView} handles the URL. If {@code true}, the
         * application handles the URL and WebViewClient will not load the new url.
         */
        private boolean handleShouldOverrideUrlLoading(final WebView view, @Nullable String url) {
            // Every intercepted navigation clears the share popup flag first.
            isSharePopupOpen = false;
            // An empty URL is consumed, so nothing loads.
            if (TextUtils.isEmpty(url)) return true;
            TimberUtil.i("url = " + url);

            String scheme = null;
            String host = null;

            try {
                // The URI is parsed from the lowercased URL, so scheme, host and every query value
                // read from uri are lowercase. Example: a blockreload URL with status=ON yields
                // "on".
                Uri uri = Uri.parse(url.toLowerCase());
                scheme = uri.getScheme();
                host = uri.getHost();
                // The tab controller sees every intercepted URL, lowercased, before the dispatch
                // below.
                bottomTabController.onSchemaLoad(url.toLowerCase());

                // Login and logout URLs are checked on the original URL; the return URL is also
                // read from an unlowered parse so its case is kept.
                if (OpenIdManager.isLoginUrl(url)) {
                    String returnURL = OpenIdManager.getReturnUrlParameter(Uri.parse(url));
                    LoginManager.callLoginActivity(mActivity, returnURL, mActivity.loginResultLauncher);
                } else if (OpenIdManager.isLogoutUrl(url)) {
                    goLogOut();
                } else if ("interparknbook".equals(scheme) || "interparkapp".equals(scheme)) {
                    String protocol = "";
                    // Anything after a colon in the host is dropped, so commands such as title,
                    // runjs and parentrunjs match by their leading name. A URL with no host throws
                    // here, and the catch below logs it while the URL is still consumed.
                    switch (host.split(":")[0]) {
                        case "geolocation":
                            // The location listener starts only when PermissionUtil reports the
                            // permission as held; the activity's permission launcher is passed to
                            // it.
                            if (PermissionUtil.permissionCheck(BookHomeFragment.this, "android.permission.ACCESS_FINE_LOCATION", mActivity.fineLocationPermissionLauncher))
                                mLocationManager.startLocationListener(true);
                            break;
                        case "blockreload":
                            // Any status other than "on" clears the block; the swipe layout is
                            // updated at once instead of waiting for the next scroll.
                            protocol = uri.getQueryParameter("status");
                            isBlockReload = "on".equals(protocol);

                            swipeRefreshLayout.setEnabled(!isBlockReload);
                            break;
                        case "badgecnt":
                            // Asks the page to refresh its notification badge, but only while
                            // logged in.
                            refreshNotiCount();
                            break;
                        case "popshareon":
                            isSharePopupOpen = true;
                            break;
                        case "popshareoff":
                            isSharePopupOpen = false;
                            break;
                        case "gnbhide":
                            if (mActivity != null && mActivity.getHandler() != null) {
                                // Sends handler code 59600, the same code onPageStarted sends for
                                // the search page.
                                mActivity.getHandler().sendEmptyMessage(59600);
                            }
                            break;
                        case "gnbshow":
                            if (mActivity != null) {
                                mActivity.getHandler();
                            }
                            break;
                        case "login":
                            // Opens login without a return URL, unlike the OpenId login URL branch
                            // above.
                            LoginManager.callLoginActivity(mActivity, mActivity.loginResultLauncher);
                            break;
                        case "logout":
                            goLogOut();
                            break;
                        case "home":
                            // Only a home command whose URL contains "?reload", in any case, acts:
                            // app cache, history and web cache are cleared and the page reloads
                            // itself through script.
                            if (url.toLowerCase().contains("?reload")) {
                                AppUtil.deleteCache(getActivity());
                                if (contentWeb != null) {
                                    contentWeb.clearHistory();
                                    contentWeb.clearCache(true);
                                    contentWeb.loadUrl("javascript:window.location.reload();");
                                }
                            }
                            break;
                        case "back":
                            // Native history back, unlike onBackPressed, which calls the page's
                            // back function.
                            if (contentWeb.canGoBack()) {
                                contentWeb.goBack();
                            }
                            break;
                        case "popup":
                            // The popup activity receives the full original URL.
                            ActivityManager.callWebPopupActivity(mActivity, baseActivityResultLauncher, url);
                            break;
                        case "setpush":
                            // Only "on" and "off" change the push setting; other values are
                            // ignored.
                            protocol = uri.getQueryParameter("status");
                            if ("on".equals(protocol)) {
                                if (bookApplication != null) bookApplication.apiNotiConfig(true);
                            } else if ("off".equals(protocol)) {
                                if (bookApplication != null) bookApplication.apiNotiConfig(false);
                            }
                            break;
                        case "hardback": {
                            isHardback = true;
                            break;
                        }
                        case "offhardback": {
                            isHardback = false;
                            break;
                        }
                        case "openbacode":
                            // Marks barcode mode so the next back press calls the page's
                            // barcode_back function.
                            mActivity.isBarcodeBack = true;
                            isBarcodeOpen = true;
                            break;
                        case "closebacode":
                            // Sent by the script that onBackPressed injects, and also clears
                            // hardback mode.
                            isBarcodeOpen = false;
                            isHardback = false;
                            break;
                        case "braze": {
                            // Re-parses the original URL so the callback function name and event
                            // name keep their case; the lowercased uri would change them.
                            Uri uri1 = Uri.parse(url);
                            String callBack = uri1.getQueryParameter("callback");
                            String message = uri1.getQueryParameter("name");

                            if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(callBack)) {
                             // Runs the page's callback and logs its result as a Braze event. A
                             // JSON object result becomes event properties; an empty result logs
                             // the event without properties. A callback returning nothing yields
                             // the text "null", which JSONObject rejects, so the catch logs the
                             // event without properties.
                             view.evaluateJavascript(callBack + "();", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                  TimberUtil.d("onReceiveValue: " + s);
                                  try {
                                      if(!TextUtils.isEmpty(s)) {
                                          if(getActivity() != null) {
                                              JSONObject jsonObject = new JSONObject(s);

                                              BrazeProperties properties = new BrazeProperties(jsonObject);

                                              Braze.getInstance(getActivity()).logCustomEvent(message, properties);
                                              // Each event is flushed immediately rather than
                                              // waiting for Braze's batching.
                                              Braze.getInstance(getActivity()).requestImmediateDataFlush();
                                          }
                                      }else {
                                          if(getActivity() != null) {
                                              Braze.getInstance(getActivity()).logCustomEvent(message);
                                              Braze.getInstance(getActivity()).requestImmediateDataFlush();
                                          }
                                      }
                                  } catch (JSONException e) {
                                      TimberUtil.e("Braze(Appboy) Callback \uc624\ub958 : " + e.getMessage());
                                      if(getActivity() != null) {
                                          Braze.getInstance(getActivity()).logCustomEvent(message);
                                          Braze.getInstance(getActivity()).requestImmediateDataFlush();
                                      }
                                  }
                                }
                              });
                            }
                            break;
                        }
                        case "braze_paylog": {
                            Uri uri1 = Uri.parse(url);
                            // The original URL keeps the callback name's case here as well.
                            String callBack = uri1.getQueryParameter("callback");
                            if (!TextUtils.isEmpty(callBack)) {
                                view.evaluateJavascript(callBack + "();", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String s) {
                                        if (!TextUtils.isEmpty(s)) {
                                            try {
                                                Log.d(TAG, "onReceiveValue: " + s);
                                                // Gson detects whether the result is an array or an
                                                // object; org.json then reads it. Each object, alone
                                                // or inside an array, goes to
                                                // BrazeUtil.sendBrazePayScheme; a "null" result or a
                                                // plain value matches neither branch and is ignored.
                                                JsonElement jsonElement = new JsonParser().parse(s);
                                                if (jsonElement.isJsonArray()) {
                                                    JSONArray jsonArray = new JSONArray(s);
                                                    int jsonSize = jsonArray.length();
                                                    for (int i = 0; i < jsonSize; i++) {
                                                        JSONObject schemeObj = jsonArray.getJSONObject(i);
                                                        BrazeUtil.sendBrazePayScheme(schemeObj, mActivity);
                                                    }
                                                } else if (jsonElement.isJsonObject()) {
                                                    JSONObject jsonObject = new JSONObject(s);
                                                    BrazeUtil.sendBrazePayScheme(jsonObject, mActivity);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                            }
                            break;
                        }
                        case "loading":
                            // Checked on the original URL: "loading?on" sends 8888, the code
                            // onPageStarted sends, and any other loading URL sends 8889, the code
                            // onPageFinished sends.
                            if (url.contains("loading?on")) {
                                if (mActivity != null) {
                                    mActivity.getHandler().sendEmptyMessage(8888);
                                }
                            } else {
                                if (mActivity != null) {
                                    mActivity.getHandler().sendEmptyMessage(8889);
                                }
                            }
                            break;
                        case "external":
                            // open the decoded "url" parameter in an external app
                            try {
                                // getQueryParameter already decodes once, and URLDecoder decodes
                                // again, so a target encoded twice arrives plain. A missing url
                                // parameter throws and is caught below.
                                String targetUrl = URLDecoder.decode(Uri.parse(url).getQueryParameter("url").trim(), "UTF-8");
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
                                    getActivity().startActivity(intent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case "opensidemenu": {
                            mActivity.getHandler().sendEmptyMessage(HomeActivity.OPENSIDEMENU);
                            break;
                        }
                        case "closesidemenu": {
                            mActivity.getHandler().sendEmptyMessage(HomeActivity.CLOSESIDEMENU);
                            break;
                        }
                        case "notilist": {
                            mActivity.ih.sendEmptyMessage(HomeActivity.NOTILIST);
                            break;
                        }
                        case "title": {
                            // Strips the literal scheme prefix from the original URL and
                            // URL-decodes the rest. Example: a title URL ending in
                            // "title:My%20Books" sends "My Books" to the activity; if decoding
                            // fails the title is null.
                            String tmp = url.replace("interparknbook://title:", "");

                            Message message = new Message();
                            message.what = HomeActivity.CHANGTITLE;
                            Bundle bundle = new Bundle();
                            String totalEncoded = null;
                            try {
                                totalEncoded = URLDecoder.decode(tmp, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                TimberUtil.w(e);
                            }
                            bundle.putString("title", totalEncoded);
                            message.setData(bundle);

                            if (mActivity != null && mActivity.getHandler() != null)
                                mActivity.getHandler().sendMessage(message);
                            break;
                        }
                        case "parentrunjs": {
                            String redirUrl = "";
                            // The script text is cut from the original URL after "RunJs:" or
                            // "runjs:", keeping its case. Example: a URL ending in
                            // "parentRunJs:doIt()" yields "doIt()", sent to the activity as
                            // "javascript:doIt();" with MAINWEBLOADSCRIPT.
                            if (url.indexOf("RunJs:") > 0) {
                                redirUrl = url.substring(url.indexOf("RunJs:") + 6);
                            } else {
                                redirUrl = url.substring(url.indexOf("runjs:") + 6);
                            }

                            if (contentWeb != null) {

                                Message message = new Message();
                                message.what = HomeActivity.MAINWEBLOADSCRIPT;

                                Bundle bundle = new Bundle();
                                bundle.putString("javascript", "javascript:" + redirUrl + ";");
                                message.setData(bundle);

                                ((HomeActivity) getActivity()).getHandler().sendMessage(message);
                            }
                            break;
                        }

                        case "pickupimage": {
                            if(mActivity!=null && mActivity.getHandler()!=null)
                                mActivity.getHandler().sendEmptyMessage(HomeActivity.SELECTPOTO);
                            break;
                        }
                        case "runjs": {
                            // Same extraction as parentrunjs, but the script goes out with
                            // POPWEBLOADSCRIPT.
                            String redirUrl = url.indexOf("RunJs:") > 0 ? url.substring(url.indexOf("RunJs:") + 6) : url.substring(url.indexOf("runjs:") + 6);
                            Message message = new Message();
                            message.what = HomeActivity.POPWEBLOADSCRIPT;
                            Bundle bundle = new Bundle();
                            bundle.putString("javascript", "javascript:" + redirUrl + ";");
                            message.setData(bundle);

                            ((HomeActivity) getActivity()).getHandler().sendMessage(message);
                            break;
                        }
                        case "runvociesearch":
                            mActivity.voiceSearching();
                            break;
                        case "runbacodescan":
                            // Nothing happens once the activity is gone; otherwise barcode mode is
                            // set before any branch runs.
                            if (mActivity == null || mActivity.isFinishing()) break;
                            mActivity.isBarcodeBack = true;
                            // "barcodescan" and any unmatched URL start the camera scan when
                            // permission is held; "barcodeinput" opens the search screen for
                            // manual input.
                            if (url.toLowerCase().contains("barcodescan")) {
                                if (PermissionUtil.permissionCheck(BookHomeFragment.this.getActivity(), "android.permission.CAMERA", mActivity.barcodeCameraPermissionLauncher))
                                    mActivity.runBarcodeSearch(true, true, false);
                            } else if (url.toLowerCase().contains("barcodeinput")) {
                                mActivity.fragmentTransaction(SearchMainFragment.newInstance(true, 1, false), "SEARCHMAIN");
                            } else {
                                if (PermissionUtil.permissionCheck(BookHomeFragment.this.getActivity(), "android.permission.CAMERA", mActivity.barcodeCameraPermissionLauncher))
                                    mActivity.runBarcodeSearch(true, true, false);
                            }
                            break;
                        case "runbacodescanused":
                            // The tp value comes from the lowercased uri. autosearchused and
                            // barcodeinputused open the search screen in used-item mode;
                            // barcodescenused and any other value start the used-item camera scan
                            // when permission is held.
                            protocol = uri.getQueryParameter("tp");
                            if ("autosearchused".equals(protocol)) {
                                mActivity.fragmentTransaction(SearchMainFragment.newInstance(false, 2, true), "SEARCHMAIN");
                            } else if ("barcodescenused".equals(protocol)) {
                                if (PermissionUtil.permissionCheck(getActivity(), "android.permission.CAMERA", mActivity.barcodeUsedCameraPermissionLauncher))
                                    mActivity.runBarcodeSearch(true, false, true);
                            } else if ("barcodeinputused".equals(protocol)) {
                                mActivity.fragmentTransaction(SearchMainFragment.newInstance(false, 1, true), "SEARCHMAIN");
                            } else {
                                if (PermissionUtil.permissionCheck(getActivity(), "android.permission.CAMERA", mActivity.barcodeUsedCameraPermissionLauncher))
                                    mActivity.runBarcodeSearch(true, false, true);
                            }
                            break;
                            case "call":
                                // Hyphens are removed before dialing, so "1-234-5678" becomes
                                // "12345678"; ACTION_DIAL opens the dialer without placing the
                                // call.
                                String tel = uri.getQueryParameter("no").replace("-", "");
                                Intent tmp = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                                startActivity(tmp);
                                break;
                        case "capture": {
                            // The lowercased uri turns "Y" into "y", which is why the comparison
                            // ignores case.
                            String secure = uri.getQueryParameter("secure");
                            boolean isSecureFlag = secure.equalsIgnoreCase("Y");
                            AppUtil.setSecureFlag(getActivity(), isSecureFlag);
                            break;
                        }
                        case "userjoin": {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                // Starts the join flow through OpenIdManager only while the
                                // activity is alive.
                                OpenIdManager.startInterparkJoinWebView(getActivity(), "30", null);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                } else {
                    // URLs matching any of these app-store, security-app, card-app, intent or .apk
                    // patterns are handed to another app rather than loaded.
                    if (url.contains("http://market.android.com") || url.contains("vguard")
                            || url.contains("droidxantivirus") || url.contains("smhyundaiansimclick://")
                            || url.contains("smshinhanansimclick://") || url.contains("smshinhancardusim://")
                            || url.contains("smartwall://") || url.startsWith("intent:")
                            || url.contains("appfree://") || url.contains("market://")
                            || url.contains("v3mobile") || url.endsWith(".apk")
                            || url.contains("ansimclick://") || url.contains("http://m.ahnlab.com/kr/site/download")) {

                        AppUtil.sendOtherApp(mActivity, url);
                    } else if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("javascript:")) {
                        if (mActivity != null) {
                            mActivity.isBarcodeBack = false;
                        }
                        // home and book pages stay in this web view; other pages open in a detail fragment
                        if (url.startsWith(Config.SERVICEURL + "/html/bookPark/book.html") || url.startsWith(Config.SERVICEAPI + "/html/bookPark/book.html")
                                || url.startsWith(Config.SERVICEURL + "/main") || url.startsWith(Config.SERVICEAPI + "/main")) {

                            if (!url.contains(Config.SERVICE_URL + "/main/category")) return false;
                        }

                        if (mActivity != null) {
                            // Every other web URL opens in a WebDetailFragment, and this view does
                            // not navigate.
                            mActivity.fragmentTransaction(WebDetailFragment.newInstance(url), "FRAGMENT2");
                        }
                    } else if (url.contains("about:blank")) {
                        return false;
                    } else AppUtil.sendOtherAppForPaid(mContext, url, contentWeb);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // pass the page's recently viewed products to the app
            view.loadUrl("javascript:local_storage.loadRecentProduct(window.localStorage.recentView)");

            // The 1 ms post defers stopping the refresh spinner until after this callback returns.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
                }
            }, 1);
            // 8889 is the same code the loading command sends when loading is switched off.
            if (mActivity != null && mActivity.getHandler() != null)
                mActivity.getHandler().sendEmptyMessage(8889);

            super.onPageFinished(view, url);
        }

        /**
         * Shows the progress indicator and resets page state when loading starts.
         *
         * @param view    Webview
         * @param url     URL being loaded
         * @param favicon favicon of the URL
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // the swipe layout shows its own indicator while refreshing
            if (!swipeRefreshLayout.isRefreshing()) {
                if (mActivity != null && mActivity.getHandler() != null) {
                    mActivity.getHandler().sendEmptyMessage(8888);
                }
            }
            // The tab controller tracks each page start along with the intercepted URLs.
            bottomTabController.onWebPageStarted(url);
            FirebaseCrashlytics.getInstance().log("WEBVIEW_URL : " + url);

            // These flags last for one page: the page must send popshareon, blockreload or
            // openbacode again after each navigation.
            isSharePopupOpen = false;
            isBlockReload = false;
            if (mActivity != null) mActivity.isBarcodeBack = false;

            // Only an exact match of the search main URL sends 59600, the gnbhide code, and
            // activates the page's search header.
            if (url.equals(Config.SERVICEURL + "/search/main")) {
                if (mActivity != null && mActivity.getHandler() != null) {
                    mActivity.getHandler().sendEmptyMessage(59600);
                }

                contentWeb.loadUrl("javascript:schHeadActivate(true);");
            } else {
                if (mActivity != null) {
                    mActivity.getHandler();
                }
            }

            // Records the started URL; onCreateView checks it to decide whether to load the main
            // page.
            currentUrl = url;

        }

        /**
         * Shows an error dialog when a page fails to load.
         *
         * @param view      Webview
         * @param errorCode Error code
         * @param description Error Description
         * @param failingUrl Error Url
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The failed page is replaced by a blank page before the dialog appears.
            view.loadUrl("about:blank");

            if (getActivity() != null && !getActivity().isFinishing()) {
                new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setMessage("\ub124\ud2b8\uc6cc\ud06c \uc5f0\uacb0\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.\n\ub124\ud2b8\uc6cc\ud06c \uc0c1\ud0dc \ud655\uc778 \ud6c4\n\ub2e4\uc2dc \uc2dc\ub3c4\ud574 \uc8fc\uc138\uc694. (errorcode =" + errorCode + ")")
                        .setPositiveButton("\uc885\ub8cc", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The first button closes the activity.
                                getActivity().finish();
                            }
                        })
                        .setNegativeButton("\uc7ac\uc2dc\ub3c4", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The second button moves back in the web view's history.
                                contentWeb.goBack();
                            }
                        })
                        .create()
                        .show();
            }
        }

        /**
         * Shows the SSL error to the user and cancels the request.
         *
         * @param view: web view
         * @param handler: proceeds or cancels the request
         * @param error: SSL error
         */
        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
            // Without a live activity the request is cancelled at once and no dialog is shown.
            if (getActivity() != null && !getActivity().isFinishing()) {
                StringBuilder sb = new StringBuilder();
                if (error != null) {
                    // One message line is chosen per primary SSL error type, with a general line
                    // for the rest, and a closing question is appended.
                    switch (error.getPrimaryError()) {
                        case SslError.SSL_NOTYETVALID:
                            sb.append("\uc774 \uc0ac\uc774\ud2b8\uc758 \ubcf4\uc548 \uc778\uc99d\uc11c\uac00 \uc544\uc9c1 \uc720\ud6a8\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.\n");
                            break;
                        case SslError.SSL_EXPIRED:
                            sb.append("\uc774 \uc0ac\uc774\ud2b8\uc758 \ubcf4\uc548 \uc778\uc99d\uc11c\uac00 \ub9cc\ub8cc\ub418\uc5c8\uc2b5\ub2c8\ub2e4.\n");
                            break;
                        case SslError.SSL_IDMISMATCH:
                            sb.append("\uc774 \uc0ac\uc774\ud2b8\uc758 \ubcf4\uc548 \uc778\uc99d\uc11c ID\uac00 \uc77c\uce58\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.\n");
                            break;
                        case SslError.SSL_UNTRUSTED:
                            sb.append("\uc774 \uc0ac\uc774\ud2b8\uc758 \ubcf4\uc548 \uc778\uc99d\uc11c\ub294 \uc2e0\ub8b0\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.\n");
                            break;
                        default:
                            sb.append("\ubcf4\uc548 \uc778\uc99d\uc11c\uc5d0 \uc624\ub958\uac00 \uc788\uc2b5\ub2c8\ub2e4.\n");
                            break;
                    }
                }
                sb.append("\uacc4\uc18d \uc9c4\ud589\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?");
                AlertDialog.Builder builder = new AlertDialog.Builder(BookHomeFragment.this.getActivity());
                builder.setMessage(sb.toString());
                builder.setPositiveButton("\uc9c4\ud589", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setNegativeButton("\ucde8\uc18c", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                handler.cancel();
            }

        }

        /**
         * Older callback; it delegates to the same handler as the request-based one, so routing is
         * identical on every API level.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleShouldOverrideUrlLoading(view, url);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Used from API 24; the request's URL is converted to a string for the shared handler.
            return handleShouldOverrideUrlLoading(view, request.getUrl().toString());
        }
    }


    @Override
    public void onDestroy() {
        if (contentWeb != null) contentWeb = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Delayed runnables and scroll callbacks check contentWeb for null, so clearing it here
        // stops them from touching the destroyed view.
        contentWeb = null;
        // Balances the registerAdapter call in onCreateView.
        RecentProductManager.unregisterAdapter(bottomTabController);
    }

    /**
     * Asks the web page to refresh its cart count.
     */
    public void refreshBookCart() {
        // The returned value is ignored; setUserVisibleHint calls this each time the fragment
        // becomes visible.
        contentWeb.evaluateJavascript("setBookCartCnt();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });
    }

    // clears cache and history, then reloads the page after a swipe refresh
    protected void refreshContent() {
        // The app cache is deleted at once; one second later history and web cache are cleared and
        // the page reloads, if the view still exists.
        AppUtil.deleteCache(getActivity());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (contentWeb != null) {
                    contentWeb.clearHistory();
                    contentWeb.clearCache(true);
                    contentWeb.reload();
                }
            }
        }, 1000);
    }

    // asks the web page to refresh the notification badge
    public void refreshNotiCount() {
        // Skipped when logged out or after the view is destroyed; the badgecnt command calls it.
        if (LoginManager.isLogin() && contentWeb != null) {
            contentWeb.evaluateJavascript("category.setAppNoti();", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When shown, the fragment takes over the back key, refreshes the cart count and turns off
        // the secure flag that onAttach turned on.
        if (isVisibleToUser) {
            ((BaseActivity) getActivity()).setOnKeyBackPressedListener(this);
            refreshBookCart();
            AppUtil.setSecureFlag(getActivity(), false);
        }

    }

    @Override
    public boolean canSwipeRefreshChildScrollUp() {
        return false;
    }

}
