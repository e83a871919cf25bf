/*
 * Shows one web page in a full-screen WebView and connects that page to native features of the
 * app. onCreateView builds the view, configures the WebView with script bridges, user agent and
 * cookies, and loads the url argument without cache. BookWebViewClient then sends every navigation
 * through handleShouldOverrideUrlLoading. There, URLs in the app's two custom schemes set popup
 * and back-key flags, post messages to HomeActivity's handler or start other activities; ordinary
 * web links load in place, and other schemes are handed to other apps. The popup and reload flags
 * are shared by several parts of the code: the router sets them, the scroll callback uses them to
 * allow or block pull-to-refresh, onPageStarted clears them, and onBackPressed uses them to close
 * page layers before leaving. Script results meant for the page go back through the activity
 * handler as MAINWEBLOADSCRIPT messages.
 */
package com.valmefen.book.nbook.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.valmefen.book.nbook.utility.SchemeManager;
import com.valmefen.book.nbook.view.BottomTab;
import com.valmefen.book.nbook.view.CommonDialog;
import com.valmefen.book.nbook.view.CustomSwipeRefreshLayout;
import com.valmefen.book.nbook.view.ExtendedWebView;
import com.valmefen.book.nbook.view.RecentProductView;
import com.valmefen.debugtool.log.TimberUtil;
import com.valmefen.noticenter.NotiCenterManager;
import com.valmefen.noticenter.util.NotiCenterPrefManager;
import com.valmefen.noticenter.util.NotiCenterUtil;
import com.valmefen.webclient.BookWebAppInterface;
import com.valmefen.widget.util.DeviceUtil;
import com.velnoren.library.openid.OpenIdManager;
import com.velnoren.library.openid.security.OpenIdSecurityDigest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CanChildScrollUpCallback so the swipe layout asks this fragment whether the content
 * can scroll up. The answer is fixed, and the scroll callback and popup schemes decide instead
 * whether refreshing is enabled.
 */
public class WebDetailFragment extends BaseFragment implements CustomSwipeRefreshLayout.CanChildScrollUpCallback {

    public static final String TAG = WebDetailFragment.class.getSimpleName();
    private ExtendedWebView mWebView;
    /**
     * Last page title received in onReceivedTitle. onAttach sends it as a CHANGTITLE message, so
     * on a first attach, before any page has loaded, the message carries null.
     */
    String title;
    private BookApplication mApp;
    private CustomSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Preferences file DATA_STORE. onPageFinished writes the LastProduct key and the closepopup
     * scheme reads it back; the editor is created once and reused.
     */
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    /**
     * Last scroll offset recorded near the top. It starts at 5 and is reset to 5 whenever the page
     * returns to the top, and it is otherwise set only to a positive offset, so it is above zero
     * whenever the scroll callback compares against it.
     */
    private float yPosition = 5;
    /**
     * Target URL read from the fragment arguments. Both null and the literal text null make
     * loadInfoView back out instead of loading.
     */
    private String urlstr;
    private LocationManager mLocationManager;
    /**
     * Pending page geolocation prompt, stored together with mGeoPermissionOrigin. Only the most
     * recent prompt is kept, and the locationPermissionLauncher result answers it.
     */
    private GeolocationPermissions.Callback mGeoPermissionCallback;
    private String mGeoPermissionOrigin;
    /**
     * Registered in onCreateView. Its result calls mGeoPermissionCallback with the granted flag,
     * and retain is set to true.
     */
    private ActivityResultLauncher<String> locationPermissionLauncher;
    private View mViewFragment2;

    private boolean isPopUp = false;
    /**
     * Set by onReceivedError and cleared at the end of the next onPageStarted. While it is set,
     * onPageFinished stops the load and skips its usual work.
     */
    private boolean webViewErrorFlag = false;
    private boolean isISP = false;
    private boolean isOutterSchema = false;
    /**
     * Set by the divback scheme. It is cleared on every page start and on every navigation outside
     * the app schemes.
     */
    private boolean isDivBack = false;

    private RecentProductView mRecentProductView;
    private BottomTab mBottomTab;
    private BottomTabController mBottomTabController;

    public boolean isLayoutPop = false; //SNS 레이어 팝업이 활성화 여부.

    boolean isDefaultPopupOpen = false; //기본 팝업이 열린 상태인지
    boolean isPopoverOpen = false; //레이어 팝업이 열려있는 상태인지
    boolean isReloadBlocked = false; //새로고침이 막혔는지
    boolean isFullPopupOpen = false; //풀팝업이 열려있는 상태인지

    /**
     * Cleared on every attach. Set when the page sends notilist, just before NOTILIST is posted
     * through mActivity.ih.
     */
    public boolean callNotilist = false;

    /**
     * Puts the target page under the url argument key, which onCreateView reads back after the
     * fragment is attached.
     */
    public static WebDetailFragment newInstance(String url) {
        WebDetailFragment fragment = new WebDetailFragment();

        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    private void goHome() {
        // Does nothing while the fragment has no HomeActivity attached.
        if (mActivity != null)
            mActivity.goDefaultHome();
    }

    private void loadInfoView() {
        LinearLayoutManager baseListLayoutManager = new LinearLayoutManager(mContext);
        baseListLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // A missing URL, or one that is the text null, sends the fragment back through
        // onBackPressed instead of loading a blank page.
        if (urlstr == null || urlstr.equals("null")) {
            onBackPressed();
        } else {
            // These request headers apply only to this first load. Later navigations use the
            // WebView's normal caching.
            HashMap<String, String> noCacheHeaders = new HashMap<String, String>(2);
            noCacheHeaders.put("Pragma", "no-cache");
            noCacheHeaders.put("Cache-Control", "no-cache");
            mWebView.loadUrl(urlstr, noCacheHeaders);
        }
        // Runs even when nothing was loaded. The activity and the in-app message display then
        // target this WebView until onBackPressed clears both.
        mActivity.mWebView = mWebView;
        BrazeUtil.setBrazeInAppMessageWebView(mWebView);
    }

    private void loadViewComponents() {
        // Uses getActivity, so this must run while the fragment is attached. That holds because it
        // is called from onCreateView.
        pref = getActivity().getSharedPreferences("DATA_STORE", Context.MODE_PRIVATE);
        editor = pref.edit();

        mWebView = mViewFragment2.findViewById(R.id.webView);

        // Sizes the WebView to the values DeviceUtil returns for the screen, whatever size its
        // parent has.
        ViewGroup.LayoutParams layoutParams = mWebView.getLayoutParams();
        layoutParams.width = DeviceUtil.getDeviceWidth(getActivity());
        layoutParams.height = DeviceUtil.getDeviceHeight(getActivity());
        mWebView.setLayoutParams(layoutParams);

        // Both clients are set before settingWebView and before loadInfoView starts the first
        // load, so the very first navigation already goes through BookWebViewClient.
        mWebView.setWebChromeClient(new BookChromeClient());

        mWebView.setWebViewClient(new BookWebViewClient());

        settingWebView();

        // The l and t arguments are ignored; the current scrollY is read instead. Only the enabled
        // state of pull-to-refresh and yPosition change here.
        mWebView.setOnScrollChangedCallback((l, t) -> {
            // WebView의 스크롤 위치가 맨 위에 있을 경우 SwipeRefreshLayout 허용
            if (mWebView != null) {
                float webYPosition = mWebView.getScrollY();
                //팝업 또는 새로고침이 막혀있으면 당겨서 새로고침 비활성화
                if ((this.yPosition > 0 && webYPosition > this.yPosition) || isLayoutPop || isDefaultPopupOpen || isPopoverOpen || isFullPopupOpen || isReloadBlocked) {
                    mSwipeRefreshLayout.setEnabled(false);
                } else if (webYPosition <= 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                    this.yPosition = 5;
                } else {
                    this.yPosition = webYPosition;
                }
            }
        });

        // Looked up after the scroll callback is installed. This is fine because the callback runs
        // only on later scroll events, by which time the field is set.
        mSwipeRefreshLayout = mViewFragment2.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setCanChildScrollUpCallback(this);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });
        // Starts disabled. The scroll callback enables it the first time the page reports an
        // offset of zero with no popup or reload block active.
        mSwipeRefreshLayout.setEnabled(false);


        //하단 view
        mBottomTab = mViewFragment2.findViewById(R.id.bottom_tab);
        mRecentProductView = mViewFragment2.findViewById(R.id.recent_view);

        // The controller gets the WebView and this fragment. onPageStarted and the URL router
        // forward URLs to it, and onBackPressed first asks it whether the recent product list is
        // open.
        mBottomTabController = new BottomTabController(mWebView, mBottomTab, mRecentProductView, this);
        mBottomTabController.setBackButtonVisible(true);
        // The Handler is created on the main thread during onCreateView, so it posts to the main
        // looper.
        mBottomTabController.setUIHandler(new Handler());

        /**
         * 최근 본 상품 리스트 관리를 위한 Manager에 브라우저 추가 및 로드
         */
        RecentProductManager.registerAdapter(mBottomTabController);
        // Paired with unregisterAdapter in onDestroyView. The register and unregister calls must
        // stay balanced across view re-creation.
        RecentProductManager.notifyAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: the arguments and the inflated view must exist before loadViewComponents
        // looks up views in mViewFragment2, and loadViewComponents must create mWebView before
        // loadInfoView loads into it.
        mApp = (BookApplication) getActivity().getApplication();
        urlstr = getArguments().getString("url");

        mViewFragment2 = inflater.inflate(R.layout.fragment_web_detail, container, false);
        FirebaseCrashlytics.getInstance().log("VIEW : WebDetailFragment");

        loadViewComponents();
        loadInfoView();

        // Created after the first load has started. WebView callbacks arrive on the main thread,
        // which stays busy until onCreateView returns, so the manager exists before any
        // geolocation scheme is routed.
        mLocationManager = new LocationManager(getContext(), mWebView);
        mLocationManager.setFragment(this);

        setupBaseResultLauncher(mWebView);
        // registerForActivityResult has to be called before the fragment is started, and
        // onCreateView meets that rule. The lambda relies on onGeolocationPermissionsShowPrompt
        // having stored the callback and origin.
        locationPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                (granted) -> {
                    mGeoPermissionCallback.invoke(mGeoPermissionOrigin, granted, true);
                });
        return mViewFragment2;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);

        // onAttach runs before onCreateView, so on a first attach mWebView is still null and the
        // WebView hookup below is skipped.
        callNotilist = false;

        // The cast requires a HomeActivity; any other host activity throws ClassCastException
        // here.
        mActivity = (HomeActivity) activity;

        Message message = new Message();
        message.what = HomeActivity.CHANGTITLE;
        Bundle savedInstanceState = new Bundle();
        savedInstanceState.putString("title", title);
        message.setData(savedInstanceState);
        if (mActivity != null && mActivity.mToolBar != null) {
            mActivity.mToolBar.setVisibility(View.GONE);
        }
        // Only an existing WebView still held from an earlier view is re-registered with the
        // activity and the in-app message display.
        if (mWebView != null) {
            mActivity.mWebView = mWebView;
            BrazeUtil.setBrazeInAppMessageWebView(mWebView);

        }


        if (mActivity != null) {

            // Code 7777 goes out 100 ms from now, after the title message below, which is posted
            // immediately.
            mActivity.getHandler().sendEmptyMessageDelayed(7777, 100);
        }

        mActivity.getHandler().sendMessage(message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mWebView != null) {
            mWebView = null;
        }
    }

    /**
     * DestroyView()
     * 함수에서 RecentProductView를 갱신하는 Adapter를 해제해준다.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Once this is null, null-checked users such as the delayed refresh, reloadWeb and
        // refreshNotiCount do nothing.
        mWebView = null;

        // Counterpart of registerAdapter in loadViewComponents.
        RecentProductManager.unregisterAdapter(mBottomTabController);
    }

    @Override
    public void onBackPressed() {
        // Handles back in a fixed order and stops at the first match: open recent list, SNS layer,
        // any page popup, barcode mode, page-handled hard back, WebView history, and finally the
        // activity's own back.
        if (mBottomTabController != null && mBottomTabController.isRecentProductViewOpened()) {
            mBottomTabController.closeRecentProductView();
            return;
        }

        BaseActivity activity = (BaseActivity) getActivity();
        // Each page-side case calls a page function and clears its own flag, so the next press
        // moves on to the next case unless the page sets the flag again.
        if (mActivity != null && isLayoutPop) { //sns 레이어 열린상태이면..
            mWebView.loadUrl("javascript:sns.appHide();");
            isLayoutPop = false;
        } else if (isDefaultPopupOpen || isPopoverOpen || isFullPopupOpen) {
            mWebView.loadUrl("javascript:closePop();");
            isDefaultPopupOpen = false;
            isPopoverOpen = false;
            isFullPopupOpen = false;
        } else if (mActivity != null && mActivity.isBarcodeBack) {
            // First tells the page to leave barcode mode. It then defines and calls a function
            // that navigates to closebacode, which the router handles by clearing isBarcodeBack
            // and setting isHardback, so the next press goes to appHardBack.
            mWebView.loadUrl("javascript:comm_process.barcode_back() ;");
            mActivity.isBarcodeBack = false;
            mWebView.loadUrl(
                    "javascript:function closeBarcodePopUp(){location.href='interparknbook://closebacode'}; closeBarcodePopUp();");
        } else if (mActivity != null && mActivity.isHardback) {
            // The page handles this press itself. Clearing the flag lets the following press fall
            // through, unless the page sends hardback again.
            mWebView.loadUrl("javascript:comm_process.appHardBack();");
            mActivity.isHardback = false;

        } else {
            // The WebView's own history is used before the fragment gives up the screen.
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                if (mActivity != null) {
                    if (mActivity.loadingbar.getVisibility() == View.VISIBLE) {
                        mActivity.loadingbar.setVisibility(View.GONE);
                    }
                    // Before leaving, the activity and in-app message display are detached from
                    // this WebView, and the activity's back runs with the true argument.
                    mActivity.mWebView = null;
                    BrazeUtil.setBrazeInAppMessageWebView(null);
                    activity.onBackPressed(true);
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment becomes visible it becomes the target of the activity's back key,
        // which ends in onBackPressed.
        if (isVisibleToUser) {
            ((BaseActivity) getActivity()).setOnKeyBackPressedListener(this);
        }
    }

    @Override
    public boolean canSwipeRefreshChildScrollUp() {
        // Always false, so the swipe layout never defers to the web content. Whether a pull
        // refreshes depends only on the setEnabled calls made elsewhere.
        return false;
    }

    /**
     * 캐시 삭제 후 Reload
     */
    protected void refreshContent() {
        // AppUtil clears the app cache first. The WebView work waits 1000 ms and is skipped if the
        // view was destroyed in the meantime.
        AppUtil.deleteCache(getActivity());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    // clearHistory drops the earlier pages, so after a refresh a back press can no
                    // longer step through them and leaves through the activity instead.
                    mWebView.clearHistory();
                    mWebView.clearCache(true);
                    mWebView.reload();
                }
            }
        }, 1000);
    }

    public void reloadWeb() {
        if (mWebView != null) mWebView.reload();
    }

    public void refreshNotiCount() { //로그인 상태이면 웹의 알림 개수 갱신 함수를 호출한다.
        if (LoginManager.isLogin()) {
            if (mWebView != null)
                mWebView.evaluateJavascript("category.setAppNoti();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
        }
    }

    /**
     * WebView
     * 설정 정보 추가 함수
     */
    private void settingWebView() {
        final WebSettings mWebViewSettings = mWebView.getSettings();
        // JavaScript must be on for the bridges below and for every javascript: URL this fragment
        // loads.
        mWebViewSettings.setJavaScriptEnabled(true); //webview 설정

        // Exposes three objects to page scripts by name: local_storage, which onPageFinished feeds
        // with recentView, AnalyticsWebInterface and WebAppInterface.
        mWebView.addJavascriptInterface(new BookHomeFragment.JavaScriptInterfaceBridge(getActivity()), "local_storage");
        mWebView.addJavascriptInterface(new AnalyticsWebInterface(this.getContext()), "AnalyticsWebInterface");
        mWebView.addJavascriptInterface(new BookWebAppInterface(getActivity()), "WebAppInterface");

        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setHorizontalScrollBarEnabled(false); //webview 설정
        mWebView.setVerticalScrollBarEnabled(false); //webview 설정
        mWebView.setScrollbarFadingEnabled(false); //webview 설정
        mWebView.setInitialScale(1);   //전체화면 줌처리
        mWebViewSettings.setDefaultTextEncodingName("utf-8"); //webview 설정
        // DOM storage is needed for window.localStorage, which the script in onPageFinished reads.
        mWebViewSettings.setDomStorageEnabled(true);

        mWebViewSettings.setLoadWithOverviewMode(true);
        mWebViewSettings.setUseWideViewPort(true);

        // Fixed at 100 percent so the system font size setting does not rescale page text.
        mWebViewSettings.setTextZoom(100);

        // Built once per view, and only while the activity is alive. Example: default agent A,
        // push config on and system notifications off gives A appInfo(X) appNotiState(Y,Y,Y)
        // systemNotiState(N), where X is what AppUtil.getAI returns. Later changes reach the page
        // only when the view is rebuilt.
        if (getActivity() != null && !getActivity().isFinishing()) {
            String pushState = NotiCenterManager.getInstance(getActivity()).isPushConfig() ? "Y" : "N";
            String appNotiState = "appNotiState(" +
                    TextUtils.join(",", new String[]{pushState, pushState, pushState}) + ")";
            String systemNotiState = "systemNotiState(" +
                    (NotificationManagerCompat.from(getActivity()).areNotificationsEnabled() ? "Y" : "N") + ")";
            String appInfo = " appInfo(" + AppUtil.getAI(getContext(), false) + ")"; //useragent 설정
            String userAgent = mWebViewSettings.getUserAgentString() + appInfo + " " + appNotiState + " " + systemNotiState;
            mWebViewSettings.setUserAgentString(userAgent);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        // CookieManager is a process-wide instance, so accepting cookies here applies to every
        // WebView in the app. Third-party cookies are enabled for this WebView only.
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(mWebView, true);

        // Compatibility mode lets the platform decide which insecure resources may load inside
        // secure pages.
        mWebViewSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    /**
     * Returns true when the URL was consumed and must not load. Hosts are compared exactly as
     * given, without lower-casing. INSTALL_CHK and GETPUID answer through a page callback, popup
     * and loading are swallowed, external opens its url parameter elsewhere, and any other host
     * returns false.
     */
    private boolean notiLinkageApi(String url) {
        boolean sub_report_yn = false;
        Uri tempUri = null;
        String javastring = "javascript:";
        String inputstr = "";

        try {
            tempUri = Uri.parse(url);

            // Example: host INSTALL_CHK with scheme=a.b.c and callback=done posts
            // javascript:done('true') if a package named a.b.c is installed. Otherwise it posts
            // javascript:done('false').
            if (tempUri.getHost().equals("INSTALL_CHK")) {
                String scheme = tempUri.getQueryParameter("scheme");
                String callback_function = tempUri.getQueryParameter("callback");
                boolean exist_flag = checkPackageLocal(mActivity.getBaseContext(), scheme);

                if (exist_flag) {
                    javastring += callback_function + "('true')";

                    Message message = new Message();
                    message.what = HomeActivity.MAINWEBLOADSCRIPT;

                    Bundle savedInstanceState = new Bundle();
                    savedInstanceState.putString("javascript", javastring);

                    message.setData(savedInstanceState);
                    // The script is not run here. The activity handler gets it as
                    // MAINWEBLOADSCRIPT, and nothing is sent while the fragment is detached.
                    if (mActivity != null && mActivity.getHandler() != null)
                        mActivity.getHandler().sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = HomeActivity.MAINWEBLOADSCRIPT;

                    Bundle savedInstanceState = new Bundle();
                    savedInstanceState.putString("javascript", javastring += callback_function + "('false')");

                    message.setData(savedInstanceState);
                    if (mActivity != null && mActivity.getHandler() != null)
                        mActivity.getHandler().sendMessage(message);
                }

                sub_report_yn = true;
            } else if (tempUri.getHost().equals("GETPUID")) {
                final String callback_function = tempUri.getQueryParameter("callback");

                // Asynchronous: true is returned at once, and the callback script is posted later
                // from the listener on the main thread.
                getIdThread(new IThreadListener() {
                    private String encrypted_puid = null;
                    private String encrypted_deviceid = null;

                    // Encrypts with OpenIdSecurityDigest and the app seed key, then URL-encodes
                    // the result so it can sit inside a quoted script argument. On an encoding
                    // failure it returns null, which shows up as the text null in the script.
                    private String encrypt(String value) {
                        try {
                            return URLEncoder.encode(OpenIdSecurityDigest.encrypt(value, OpenIdSecurityDigest.APP_SEED_KEY, Charset.forName("UTF-8")), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            return null;
                        }
                    }

                    @Override
                    public void resultSuccess(String puid) {
                        encrypted_deviceid = encrypt(AppUtil.getAndroidId(mActivity));
                        encrypted_puid = encrypt(puid);

                        Message message = new Message();
                        message.what = HomeActivity.MAINWEBLOADSCRIPT;

                        Bundle savedInstanceState = new Bundle();
                        // The same deviceid|puid pair is passed as both arguments, for example
                        // done('D|P','D|P').
                        savedInstanceState.putString("javascript", "javascript:" + callback_function + "('" + encrypted_deviceid + "|" + encrypted_puid + "','" + encrypted_deviceid + "|" + encrypted_puid + "')");

                        message.setData(savedInstanceState);
                        if (mActivity != null && mActivity.getHandler() != null)
                            mActivity.getHandler().sendMessage(message);
                    }

                    @Override
                    public void resultFail() {
                        // With no push id, only the encrypted device id is sent, again in both
                        // arguments.
                        encrypted_deviceid = encrypt(AppUtil.getAndroidId(mActivity));
                        Message message = new Message();
                        message.what = HomeActivity.MAINWEBLOADSCRIPT;

                        Bundle savedInstanceState = new Bundle();
                        savedInstanceState.putString("javascript", "javascript:" + callback_function + "('" + encrypted_deviceid + "','" + encrypted_deviceid + "');");

                        message.setData(savedInstanceState);
                        if (mActivity != null && mActivity.getHandler() != null)
                            mActivity.getHandler().sendMessage(message);
                    }
                });
                sub_report_yn = true;
            } else if (tempUri.getHost().equals("popup")) {
                sub_report_yn = true;
            } else if (tempUri.getHost().equals("external")) {
                // The url parameter is used as getQueryParameter returns it. The external case in
                // the router decodes it once more.
                inputstr = tempUri.getQueryParameter("url");
                Uri uri = Uri.parse(inputstr);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);

                sub_report_yn = true;
            } else if (tempUri.getHost().equals("loading")) {

                sub_report_yn = true;
            }
        } catch (Exception e) {
            // Any failure, including a javascript: URL whose host is null or no activity for the
            // intent, counts as consumed.
            sub_report_yn = true;
            e.printStackTrace();
        }
        return sub_report_yn;
    }

    /**
     * Client
     * WebView Chrome Client 설정 클래스
     */
    public class BookChromeClient extends android.webkit.WebChromeClient {

        /**
         * The text built above is never empty, so every message returns true and none reaches the
         * default handler. Only ERROR-level messages are also logged to Crashlytics.
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            String message = "[" + consoleMessage.messageLevel() + "] sourceId = " + consoleMessage.sourceId() + "(" + consoleMessage.lineNumber() + ")\n" + " message = " + consoleMessage.message();

            if (!TextUtils.isEmpty(message)) {
                if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR)
                    FirebaseCrashlytics.getInstance().log("CONSOLE_MSG : " + message);
                return true;
            }

            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            String fine_location = Manifest.permission.ACCESS_FINE_LOCATION;

            // When PermissionUtil reports the permission as granted, the page gets its answer at
            // once, and retain true keeps the grant for that origin.
            if (PermissionUtil.permissionCheck(mActivity, fine_location, locationPermissionLauncher)) {
                callback.invoke(origin, true, true);
            } else {
                // 권한 요청 결과를 받은 뒤 응답하도록 보관
                mGeoPermissionCallback = callback;
                mGeoPermissionOrigin = origin;
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {
            // A detached or finishing fragment cannot show a dialog, so the alert is reported as
            // handled without one.
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing())
                return true;

            // The dialog cannot be cancelled, so OK is the only way out; it confirms the result
            // and lets the page script continue.
            new AlertDialog.Builder(getActivity()).setTitle("예시 서점").setMessage(message)
                    .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    }).setCancelable(false).create().show();

            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing())
                return true;

            // OK confirms and Cancel cancels, which the page's confirm() call receives as true or
            // false.
            new AlertDialog.Builder(activity).setTitle("예시 서점").setMessage(message)
                    .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    }).setCancelable(false).create().show();
            return true;
        }

        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        public void onReceivedTitle(WebView view, String title) {
            // Stored so a later onAttach can resend it, and posted right away as CHANGTITLE.
            WebDetailFragment.this.title = title;
            Message message = new Message();
            message.what = HomeActivity.CHANGTITLE;
            Bundle savedInstanceState = new Bundle();
            savedInstanceState.putString("title", WebDetailFragment.this.title);
            message.setData(savedInstanceState);
            if (mActivity != null && mActivity.getHandler() != null)
                mActivity.getHandler().sendMessage(message);
            super.onReceivedTitle(view, title);
        }

        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // When the full-screen view is a FrameLayout whose focused child is a VideoView, that
            // video is removed from the frame and started directly.
            if (view instanceof FrameLayout) {
                FrameLayout frame = (FrameLayout) view;
                if (frame.getFocusedChild() instanceof VideoView) {
                    VideoView video = (VideoView) frame.getFocusedChild();
                    frame.removeView(video);
                    video.start();
                }
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning false, when the host is not a BaseActivity, leaves the request to the
            // WebView's default handling.
            if (getActivity() instanceof BaseActivity) {
                return ((BaseActivity) getActivity()).onShowFileChooser(filePathCallback, fileChooserParams);
            } else
                return false;
        }

        /**
         * None of these overloads is marked Override. The variants ignore acceptType and capture
         * and all delegate to this one-argument form.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).openFileChooser(uploadMsg);
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooser(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg);
        }

    }

    /**
     * PUID(이 기기의 푸시 키)를 가져온다. 저장된 키가 없으면 Firebase 에서 받아 온다.
     */
    public void getIdThread(WebDetailFragment.IThreadListener listener) {
        // Requires mActivity. The stored push key is passed to NotiCenterUtil, and results are
        // observed on the main thread so the listener can use mActivity and its handler. Any error
        // goes to resultFail and the throwable is dropped.
        Context context = mActivity.getApplicationContext();
        NotiCenterUtil.Companion.taskWithoutPushKey(context, NotiCenterPrefManager.Companion.getInstance(context).getPushKey())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::resultSuccess, e -> listener.resultFail());
    }

    /**
     * resultSuccess receives the id and resultFail is called on error; getIdThread wires them to
     * the Rx subscribe.
     */
    public interface IThreadListener {
        void resultSuccess(String puid);

        void resultFail();
    }

    /**
     * Client
     * WebView 생성에 관련된 Client 클래스
     */
    public class BookWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            TimberUtil.i("onPageFinished : " + url);
            // Deep links are checked on every finished page. Then the page's localStorage
            // recentView value is passed to the local_storage bridge.
            SchemeManager.handleDeepLink(getActivity(), url);
            view.loadUrl("javascript:local_storage.loadRecentProduct(window.localStorage.recentView)");
            // Stops the pull-to-refresh spinner on a later main-loop turn, 1 ms from now.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }, 1);

            // After an error the load is stopped and everything below is skipped. A failed page is
            // therefore never saved as LastProduct, and code 8889 is not sent.
            if (webViewErrorFlag) {
                TimberUtil.i("stopLoading");
                view.stopLoading();
                return;
            }

            //상품 상세 주소는 마지막 상품으로 저장
            if (url.contains("detail_view") && !url.contains("retUrl=")) {
                editor.putString("LastProduct", url);
                editor.commit();
            }

            if (mWebView != null)
                mWebView.setBackgroundColor(Color.TRANSPARENT);

            // Code 8889 goes out 200 ms after the page finishes, matching the 8888 that
            // onPageStarted sends with the same delay.
            if (mActivity != null && mActivity.getHandler() != null)
                mActivity.getHandler().sendEmptyMessageDelayed(8889, 200);

            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // 8888 is not sent while pull-to-refresh is running, because that layout shows its own
            // spinner.
            if (!mSwipeRefreshLayout.isRefreshing()) {
                if (mActivity != null && mActivity.getHandler() != null)
                    mActivity.getHandler().sendEmptyMessageDelayed(8888, 200);
            }

            mBottomTabController.onWebPageStarted(url);
            FirebaseCrashlytics.getInstance().log("WEBVIEW_URL : " + url);

            // Every new page starts with no popup, reload block, hard-back, barcode or divback
            // state. The page has to send those schemes again to turn them back on.
            isLayoutPop = false;
            isReloadBlocked = false;
            isDefaultPopupOpen = false;
            isPopoverOpen = false;
            isFullPopupOpen = false;
            if (mActivity != null) {
                mActivity.isHardback = false;
                mActivity.isBarcodeBack = false;
                isDivBack = false;
            }

            super.onPageStarted(view, url, favicon);

            // Cleared after super, so the error flag blocks only the onPageFinished of the load
            // that failed.
            if (webViewErrorFlag)
                webViewErrorFlag = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            TimberUtil.i("errorCode = " + errorCode + ", description = " + description);
            // Set before the dialog is shown, so the matching onPageFinished stops the load.
            webViewErrorFlag = true;

            if (mActivity != null && !mActivity.isFinishing()) {
                // Exit finishes the whole activity. Retry reloads the WebView, and the flag is
                // cleared again in onPageStarted.
                new AlertDialog.Builder(mActivity)
                        .setMessage("네트워크 연결할 수 없습니다.\n네트워크 상태 확인 후\n다시 시도해 주세요. (errorcode =" + errorCode + ")")
                        .setPositiveButton("종료", (dialog, which) -> {
                            if (mActivity != null && !mActivity.isFinishing()) {
                                mActivity.finish();
                            }
                        })
                        .setNegativeButton("재시도", (dialog, which) -> mWebView.reload())
                        .show();
            }
        }

        /**
         * SSL 인증서 오류가 발생하면 사용자에게 알리고 로드를 취소한다.
         */
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Every path ends in handler.cancel: a detached fragment cancels at once, and both
            // dialog buttons also cancel. A page with a certificate error is therefore never
            // shown.
            Activity activity = getActivity();

            if (activity == null || activity.isFinishing()) {
                handler.cancel();
                return;
            }

            StringBuilder sb = new StringBuilder();

            // The primary error picks one line of text. A null error gets only the closing line.
            if (error != null) {
                switch (error.getPrimaryError()) {
                    case SslError.SSL_NOTYETVALID:
                        sb.append("이 사이트의 보안 인증서가 아직 유효하지 않습니다.\n");
                        break;
                    case SslError.SSL_EXPIRED:
                        sb.append("이 사이트의 보안 인증서가 만료되었습니다.\n");
                        break;
                    case SslError.SSL_IDMISMATCH:
                        sb.append("이 사이트의 보안 인증서 ID가 일치하지 않습니다.\n");
                        break;
                    case SslError.SSL_UNTRUSTED:
                        sb.append("이 사이트의 보안 인증서는 신뢰할 수 없습니다.\n");
                        break;
                    default:
                        sb.append("보안 인증서에 오류가 있습니다.\n");
                }
            }
            sb.append("페이지를 열 수 없습니다.");

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(sb.toString());
            builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.create().show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Both overloads share one router, so the String form and the request form behave the
            // same.
            return handleShouldOverrideUrlLoading(view, url);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();

            return handleShouldOverrideUrlLoading(view, url);
        }

        /**
         * Returns true to stop the WebView from loading the URL and false to let it load.
         * App-scheme URLs are handled by host in the switch. http, https and javascript: URLs go
         * through notiLinkageApi and otherwise load here, and other URLs are handed to other apps.
         * Any exception returns true.
         */
        private boolean handleShouldOverrideUrlLoading(WebView view, String url) {
            // An empty or null URL is blocked without any routing.
            if (TextUtils.isEmpty(url)) {
                return true;
            }

            TimberUtil.i("url = " + url);
            if (SchemeManager.checkFirebaseDynamicLink(getActivity(), url))
                return true;

            // SchemeManager sees every URL before the routing below, including URLs that are then
            // loaded normally.
            SchemeManager.handleScheme(getActivity(), url, view, true);

            try {
                Uri sURI = null;
                // Lower-casing makes scheme and host matching case-insensitive. It also
                // lower-cases query values read from sURI, such as status, no, secure, type and
                // tp. Cases that need the original case parse url again.
                sURI = Uri.parse(url.toLowerCase());
                String scheme = sURI.getScheme();
                String host = sURI.getHost();

                mBottomTabController.onSchemaLoad(url.toLowerCase());

                // Login and logout URLs are recognised by OpenIdManager before any scheme check,
                // and they never load in the WebView.
                if (OpenIdManager.isLoginUrl(url)) {
                    if (mActivity != null) {
                        String retUrl = OpenIdManager.getReturnUrlParameter(Uri.parse(url));
                        LoginManager.callLoginActivity(mActivity, retUrl, mActivity.loginResultLauncher);
                    }
                    return true;
                } else if (OpenIdManager.isLogoutUrl(url)) {
                    if (mActivity != null)
                        mActivity.getHandler().sendEmptyMessage(HomeActivity.LOGOUT);
                    return true;
                }
                if ("interparknbook".equals(scheme) || "interparkapp".equals(scheme)) {

                    // Only the part of the host before a colon is used, so runjs:... matches
                    // runjs. Cases ending in break fall through to notiLinkageApi after the try,
                    // using the original URL; this is how INSTALL_CHK and GETPUID, which have no
                    // case here, still get answered.
                    switch (host.split(":")[0]) {
                        case "bookrank":
                            break;
                        case "gnbshow":
                            break;
                        // offhardback, hardback and divback only set flags. onBackPressed or later
                        // pages read them, and every page start clears them.
                        case "offhardback":
                            //Hard back 금지
                            mActivity.isHardback = false;
                            break;
                        case "hardback":
                            //Hard back 허용
                            if (mActivity != null && !mActivity.isFinishing()) {
                                mActivity.isHardback = true;
                            }
                            break;
                        case "divback":
                            // The flag is set here and cleared on page start and on navigation
                            // outside the app schemes.
                            isDivBack = true;
                            break;
                        // Example: status=ON is lower-cased to on and turns push on. Any value
                        // other than on or off is ignored.
                        case "setpush":
                            String menthString = sURI.getQueryParameter("status");
                            if ("on".equals(menthString)) {
                                if (mApp != null)
                                    mApp.apiNotiConfig(true);
                            } else if ("off".equals(menthString)) {
                                if (mApp != null)
                                    mApp.apiNotiConfig(false);
                            }
                            break;
                        case "call": // 전화 걸기
                            // Dashes are removed, so no=02-123-4567 opens the dialer with
                            // 021234567. ACTION_DIAL only fills in the number and does not place
                            // the call.
                            String number = sURI.getQueryParameter("no");
                            if (!TextUtils.isEmpty(number)) {
                                number = number.replace("-", "");
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                                startActivity(intent);
                            }
                            break;
                        case "back":
                            onBackPressed();
                            break;
                        case "login": // 웹에서도 로그인을 위한 Event 처리
                            LoginManager.callLoginActivity(mActivity, mActivity.loginResultLauncher);
                            break;
                        case "logout":
                            if (mActivity != null)
                                mActivity.getHandler().sendEmptyMessage(HomeActivity.LOGOUT);
                            break;
                        case "home":
                            // When isOutterSchema is set and Config.getNotiCustomUrl is false, a
                            // home request only clears the flag and stays on the page. The next
                            // home request goes home.
                            if (isOutterSchema && !Config.getNotiCustomUrl(mActivity))
                            {
                                isOutterSchema = false;
                                return true;
                            }
                            goHome();
                            break;
                        case "external":
                            try {
                                // The url parameter is read from the original URL so its case is
                                // kept, then trimmed and URL-decoded. True is returned even when
                                // parsing or starting the activity fails.
                                String str = Uri.parse(url).getQueryParameter("url").trim();
                                String mURL = URLDecoder.decode(str, "UTF-8");
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mURL));
                                    getActivity().startActivity(i);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return true;
                        case "userjoin":
                            //회원가입 화면 열기
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                OpenIdManager.startInterparkJoinWebView(getActivity(), "30", null);
                            }
                            break;
                        case "runjs":
                            // The script is cut from the original URL after RunJs: or runjs:,
                            // keeping its case, and posted with a trailing semicolon. Example: a
                            // URL ending in runjs:showLayer(1) posts javascript:showLayer(1);.
                            String participation = url.indexOf("RunJs:") >= 0 ? url.substring(url.indexOf("RunJs:") + 6) : url.substring(url.indexOf("runjs:") + 6);
                            Message message = new Message();

                            message.what = HomeActivity.MAINWEBLOADSCRIPT;

                            final Bundle savedInstanceState = new Bundle();
                            savedInstanceState.putString("javascript", "javascript:" + participation + ";");

                            message.setData(savedInstanceState);
                            if (mActivity != null && mActivity.getHandler() != null)
                                mActivity.getHandler().sendMessage(message);
                            break;
                        case "kakaomessagesend": // 카카오 메시지 전송
                            // The data value is URL-decoded again after getQueryParameter has
                            // already decoded it. If that second decode fails, the once-decoded
                            // text is sent as jsondata.
                            String jsonData = Uri.parse(url).getQueryParameter("data");

                            try {
                                jsonData = java.net.URLDecoder.decode(jsonData, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            Message message1 = new Message();
                            message1.what = HomeActivity.KAKAOMESSAGESEND;

                            final Bundle data = new Bundle();
                            data.putString("jsondata", jsonData);

                            message1.setData(data);
                            if (mActivity != null && mActivity.getHandler() != null)
                                mActivity.getHandler().sendMessage(message1);
                            break;
                        case "parentrunjs":
                            // Uses the same extraction as runjs, and the script goes to the same
                            // MAINWEBLOADSCRIPT handler.
                            if (url.indexOf("RunJs:") > 0) //대문자 있음/ 없음
                                participation = url.substring(url.indexOf("RunJs:") + 6);
                            else
                                participation = url.substring(url.indexOf("runjs:") + 6);

                            Message message2 = new Message();
                            message2.what = HomeActivity.MAINWEBLOADSCRIPT;

                            final Bundle data2 = new Bundle();
                            data2.putString("javascript", "javascript:" + participation + ";");

                            message2.setData(data2);
                            if (mActivity != null && mActivity.getHandler() != null)
                                mActivity.getHandler().sendMessage(message2);
                            break;
                        case "geolocation":
                            // Runs only while isPopUp is false. Location updates start here only
                            // if the permission check passes; the check takes the activity's
                            // fineLocationPermissionLauncher.
                            if (!isPopUp) {
                                mLocationManager.setWebView(mWebView);
                                if (PermissionUtil.permissionCheck(WebDetailFragment.this, Manifest.permission.ACCESS_FINE_LOCATION, mActivity.fineLocationPermissionLauncher)) {
                                    mLocationManager.startLocationListener(true);
                                }
                            }
                            break;
                        case "loading":
                            //로딩바 처리
                            if (url.contains("loading?on")) {
                                if (mActivity != null && mActivity.getHandler() != null)
                                    mActivity.getHandler().sendEmptyMessage(8888);
                            } else {
                                if (mActivity != null && mActivity.getHandler() != null)
                                    mActivity.getHandler().sendEmptyMessage(8889);
                            }
                            break;
                        case "popup":
                            ActivityManager.callWebPopupActivity(getActivity(), baseActivityResultLauncher, url);
                            break;
                        case "capture":
                            // The secure value comes lower-cased from sURI, so equalsIgnoreCase is
                            // needed for Y to match.
                            String secure = sURI.getQueryParameter("secure");
                            AppUtil.setSecureFlag(getActivity(), secure.equalsIgnoreCase("Y"));
                            break;
                        case "closepopup":
                            // Acts only while isISP is set. It clears the flag and loads the
                            // LastProduct URL that onPageFinished saved.
                            if (isISP) {
                                isISP = false;
                                String lastUrl = pref.getString("LastProduct", null);

                                if (lastUrl == null)
                                    onBackPressed();

                                initWebView(lastUrl, "POST", "", 0);
                            }
                            break;
                        case "openbacode":
                            mActivity.isBarcodeBack = true;
                            break;
                        case "closebacode":
                            if (mActivity != null && !mActivity.isFinishing()) {
                                mActivity.isBarcodeBack = false;
                                mActivity.isHardback = true;
                            }
                            break;
                        case "runbacodescan":
                            mActivity.isBarcodeBack = true;
                            // Sets barcode mode first, so the next back press runs barcode_back.
                            // It then checks the lower-cased URL for autosearch, barcodescan and
                            // barcodeinput in that order. With none of them it falls back to the
                            // camera scan, which starts only when the camera permission check
                            // passes.
                            if (url.toLowerCase().contains("autosearch")) {
                                //자동완성 열기.
                                mActivity.fragmentTransaction(SearchMainFragment.newInstance(true, 2, false), "SEARCHMAIN");
                            } else if (url.toLowerCase().contains("barcodescan")) {
                                if (PermissionUtil.permissionCheck(getActivity(), Manifest.permission.CAMERA, mActivity.barcodeCameraPermissionLauncher)) {
                                    mActivity.runBarcodeSearch(true, true, false);
                                }
                            } else if (url.toLowerCase().contains("barcodeinput")) {
                                //바코드 입력 열기
                                mActivity.fragmentTransaction(SearchMainFragment.newInstance(true, 1, false), "SEARCHMAIN");
                            } else {
                                if (PermissionUtil.permissionCheck(getActivity(), Manifest.permission.CAMERA, mActivity.barcodeCameraPermissionLauncher)) {
                                    mActivity.runBarcodeSearch(true, true, false);
                                }
                            }
                            break;
                        case "runvociesearch":
                            if (mActivity != null)
                                mActivity.voiceSearching();
                            break;
                        case "popopen":
                            // Each known type disables pull-to-refresh and sets its own flag. The
                            // scroll callback keeps refresh off until popclose or a new page
                            // clears the flag. An unknown type changes nothing.
                            String type = sURI.getQueryParameter("type");
                            switch (type) {
                                case "default":
                                    mSwipeRefreshLayout.setEnabled(false);
                                    isDefaultPopupOpen = true;
                                    break;
                                case "popover":
                                    mSwipeRefreshLayout.setEnabled(false);
                                    isPopoverOpen = true;
                                    break;
                                case "full":
                                    mSwipeRefreshLayout.setEnabled(false);
                                    isFullPopupOpen = true;
                                    break;
                            }
                            break;
                        case "blockreload":
                            // Stays in force until the next page start, or until an http link
                            // loads in place.
                            isReloadBlocked = true;
                            mSwipeRefreshLayout.setEnabled(false);
                            break;
                        case "popclose":
                            // Clears the popup flags without enabling refresh again. The scroll
                            // callback re-enables it once the page is back at the top.
                            isDefaultPopupOpen = false;
                            isPopoverOpen = false;
                            isFullPopupOpen = false;
                            break;
                        case "popshareon":
                            // The SNS layer flag makes onBackPressed call sns.appHide instead of
                            // going back.
                            isLayoutPop = true;
                            mSwipeRefreshLayout.setEnabled(false);
                            break;
                        case "popshareoff":
                            isLayoutPop = false;
                            break;
                        case "opensidemenu":
                            //사이드 메뉴 열기
                            if (mActivity != null && !mActivity.isFinishing())
                                mActivity.getHandler().sendEmptyMessage(HomeActivity.OPENSIDEMENU);
                            break;
                        case "closesidemenu":
                            mActivity.getHandler().sendEmptyMessage(HomeActivity.CLOSESIDEMENU);
                            break;
                        case "uploadpic":
                            //사진 업로드 실행하기.
                            if (mActivity != null && mActivity.getHandler() != null)
                                mActivity.getHandler().sendEmptyMessage(59602);
                            break;
                        case "gnbhide":
                            if (mActivity != null && mActivity.getHandler() != null)
                                mActivity.getHandler().sendEmptyMessage(59600);
                            break;
                        case "notilist":
                            //알림 목록 열기.
                            callNotilist = true;
                            // Unlike most cases, this uses mActivity.ih directly with no null
                            // check on the activity.
                            mActivity.ih.sendEmptyMessage(HomeActivity.NOTILIST);
                            break;
                        case "badgecnt":
                            //알림 개수 다시 가져오기.
                            refreshNotiCount();
                            break;
                        case "snspopup":
                            OpenIdManager.startMemberInfoEdit(getActivity(), null);
                            break;
                        case "runbacodescanused": //중고장터 바코드 검색
                            // tp values are compared as written. Anything unmatched falls back to
                            // the used-market camera scan, which runs only if the camera
                            // permission check passes.
                            String usedfrag = sURI.getQueryParameter("tp");
                            if ("barcodescenused".equals(usedfrag)) {
                                if (PermissionUtil.permissionCheck(getActivity(), Manifest.permission.CAMERA, mActivity.barcodeUsedCameraPermissionLauncher)) {
                                    mActivity.runBarcodeSearch(true, false, true);
                                }
                            } else if ("autosearchused".equals(usedfrag)) {
                                //자동완성 열기.
                                mActivity.fragmentTransaction(SearchMainFragment.newInstance(false, 2, true), "SEARCHMAIN");
                            } else if ("barcodeinputused".equals(usedfrag)) {
                                //바코드 입력 열기
                                mActivity.fragmentTransaction(SearchMainFragment.newInstance(false, 1, true), "SEARCHMAIN");
                            } else {
                                if (PermissionUtil.permissionCheck(getActivity(), Manifest.permission.CAMERA, mActivity.barcodeUsedCameraPermissionLauncher)) {
                                    mActivity.runBarcodeSearch(true, false, true);
                                }
                            }
                            break;
                        case "braze":
                            Uri _uri = Uri.parse(url);
                            // The page function named by callback is called. Its return value, a
                            // JSON text from evaluateJavascript, becomes the event properties.
                            // Example: a function returning {a:1} gives properties {"a":1}; one
                            // returning nothing gives the text null, which JSONObject rejects, so
                            // the JSONException handler logs the event without properties.
                            String jsCallback = _uri.getQueryParameter("callback"); // 최종 실행될 자바스크립트 콜백 메소드
                            String name = _uri.getQueryParameter("name"); // Braze Event 명
                            if (!TextUtils.isEmpty(jsCallback)) {

                                view.evaluateJavascript(jsCallback + "();", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                        TimberUtil.d("onReceiveValue: " + value);
                                        if (!TextUtils.isEmpty(name)) {
                                            try {
                                                if (!TextUtils.isEmpty(value)) { // 전달된 properties가 있다면
                                                    if (getActivity() != null) {
                                                        BrazeProperties properties = new BrazeProperties(new JSONObject(value));
                                                        Braze.getInstance(getActivity()).logCustomEvent(name, properties);
                                                        Braze.getInstance(getActivity()).requestImmediateDataFlush();
                                                    }
                                                } else { // 전달된 properties가 없다면

                                                    if (getActivity() != null) {
                                                        Braze.getInstance(getActivity()).logCustomEvent(name);
                                                        Braze.getInstance(getActivity()).requestImmediateDataFlush();
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                TimberUtil.e("Braze(Appboy) Callback 오류 : " + e.getMessage());

                                                if (getActivity() != null) {
                                                    Braze.getInstance(getActivity()).logCustomEvent(name); // JSONException 발생 시 Property 없이 발송
                                                    Braze.getInstance(getActivity()).requestImmediateDataFlush();
                                                }

                                            } catch (Exception e) {
                                                TimberUtil.w(e);
                                            }
                                        }
                                    }
                                });
                            } else {
                                // Without a callback the event is logged by name alone. With
                                // neither a callback nor a name, nothing is logged.
                                if (!TextUtils.isEmpty(name)) {
                                    if (getActivity() != null) {

                                        Braze.getInstance(getActivity()).logCustomEvent(name);
                                        Braze.getInstance(getActivity()).requestImmediateDataFlush();
                                    }

                                }
                            }

                            break;
                        case "braze_paylog":
                            // The callback's result is checked with Gson: an array sends each
                            // element, an object is sent once, and anything else sends nothing,
                            // including the text null for no return value.
                            String q_callback = Uri.parse(url).getQueryParameter("callback");
                            if (!TextUtils.isEmpty(q_callback)) {
                                view.evaluateJavascript(q_callback + "();", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                        if (!TextUtils.isEmpty(value)) {
                                            try {
                                                Log.d(TAG, "onReceiveValue: " + value);

                                                JsonElement jsonElement = new JsonParser().parse(value);
                                                if (jsonElement.isJsonArray()) {
                                                    JSONArray jsonArray = new JSONArray(value);
                                                    for (int i = 0, jsonArrayLength = jsonArray.length(); i < jsonArrayLength; i++) {
                                                        BrazeUtil.sendBrazePayScheme(jsonArray.getJSONObject(i), mActivity);
                                                    }
                                                } else if (jsonElement.isJsonObject()) {
                                                    BrazeUtil.sendBrazePayScheme(new JSONObject(value), mActivity);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    }
                                });

                            }
                            break;
                        default:
                            break;
                    }
                } else { // interparknbook|interparkapp으로 시작하는 scheme이 아닐때
                    // Any URL outside the app schemes ends hard-back, barcode and divback modes
                    // before routing.
                    if (mActivity != null) {
                        mActivity.isHardback = false;
                        mActivity.isBarcodeBack = false;
                    }
                    isDivBack = false;

                    //ISPMOBILE 리다이렉션 대응처리.
                    if (url.toLowerCase().startsWith("ispmobile://")) {
                        // When no app handles this payment scheme, a dialog offers an install page
                        // in the popup activity or a cancel toast, and the method returns false.
                        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            startActivity(it);
                            return true;
                        } catch (ActivityNotFoundException e2) {
                            new AlertDialog.Builder(mActivity).setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle("알림").setMessage("모바일 ISP 어플리케이션이 설치되어 있지 않습니다. \n설치를 눌러 진행 해 주십시요.\n취소를 누르면 결제가 취소 됩니다.")
                                    .setPositiveButton("설치", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            ActivityManager.callWebPopupActivity(mActivity, baseActivityResultLauncher, "http://mobile.vpay.co.kr/jsp/MISP/andown.jsp", "설치");
                                        }
                                    })
                                    .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            CommonDialog.toast(mActivity, "결제를 취소 하셨습니다.");
                                        }
                                    }).create().show();
                            return false;
                        }
                    } else if (url.contains("http://market.android.com")
                            || url.contains("vguard")
                            || url.contains("droidxantivirus")
                            || url.contains("samsungpay")
                            || url.contains("smhyundaiansimclick://")
                            || url.contains("smshinhanansimclick://")
                            || url.contains("smshinhancardusim://")
                            || url.contains("smartwall://")
                            || url.startsWith("intent:")
                            || url.contains("appfree://")
                            || url.contains("market://")
                            || url.contains("v3mobile")
                            || url.endsWith(".apk")
                            || url.contains("ansimclick://")
                            || url.contains("http://m.ahnlab.com/kr/site/download")
                            || url.contains("kakaopay")) {
                        // A URL matching any listed marker is passed to AppUtil.sendOtherApp and
                        // never loads here, whatever the later branches test.
                        AppUtil.sendOtherApp(mActivity, url);
                        return true;
                    } else if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("javascript:")) {
                        // notiLinkageApi gets the first chance. A javascript: URL always comes
                        // back true from it, because its host is null.
                        if (notiLinkageApi(url)) {
                            return true;
                        }

                        // A web link that loads in place clears every popup flag and the reload
                        // block, because the new page starts without them.
                        isLayoutPop = false;
                        isDefaultPopupOpen = false;
                        isPopoverOpen = false;
                        isFullPopupOpen = false;
                        isReloadBlocked = false; //새로고침 금지 해제.
                        return false;
                    } else if (url.startsWith("market://")) {

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            if (mActivity.startActivityIfNeeded(intent, -1)) {
                                return true;
                            } else {
                                return true;
                            }
                        } catch (ActivityNotFoundException e) {
                            CommonDialog.errorDialog(mActivity, e.toString());
                            return true;
                        }
                    } else if (url.contains("smshinhanansimclick://") || url.contains("smshinhancardusim://")) {

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            startActivity(intent);
                            return true;
                        } catch (ActivityNotFoundException e) {
                            return false;
                        }
                    } else if (url.contains("smhyundaiansimclick://") || url.contains("smhyundaicardusim://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            startActivity(intent);
                            return true;
                        } catch (ActivityNotFoundException e) {
                            return false;
                        }
                    } else if (url.contains("vguard")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            return true;
                        } catch (ActivityNotFoundException e) {
                            return false;
                        }
                    } else if (url.contains("http://market.android.com") || url.contains("v3mobile") || url.endsWith(".apk") || url.contains("http://m.ahnlab.com/kr/site/download")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            return true;
                        } catch (ActivityNotFoundException e) {
                            return false;
                        }
                    } else {
                        // Any other scheme is offered to other apps. The result is true when an
                        // activity started, and false when none was found, so the WebView then
                        // tries the URL itself.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            return true;
                        } catch (ActivityNotFoundException e) {
                            return false;
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception blocks the load, for example a null host with an app scheme or a
                // case that throws.
                return true;
            }
            // Reached only by app-scheme cases that end in break. The original-case URL goes to
            // notiLinkageApi, its result is ignored, and the WebView never loads the URL.
            notiLinkageApi(url);
            return true;
        }
    }

    public WebView getWebView() {
        // Null before onCreateView and after onDestroyView or onDestroy.
        return this.mWebView;
    }

    public void initWebView(String url, String postUrl, String postData, int eventNum) {
        // Only eventNum 0 loads url, as a plain GET; other values do nothing. Any exception from
        // loading is printed and swallowed.
        switch (eventNum) {
            case 0:
                try {
                    mWebView.loadUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public boolean checkPackageLocal(Context context, String query) {
        java.util.List<PackageInfo> packages;
        PackageManager pm;
        pm = context.getPackageManager();
        packages = pm.getInstalledPackages(0);
        // Scans the installed packages for an exact package-name match. An empty query returns
        // false on the first package, and a query that matches nothing returns false after the
        // full scan.
        for (PackageInfo packageInfo : packages) {
            if (query.equals("")) {
                return false;
            }
            if (query.equals(packageInfo.packageName)) {
                return true;
            }
        }
        return false;
    }
}
