/*
 * Shows a web page in a popup screen and lets that page drive the app through custom-scheme links.
 * onCreate sets up the WebView, adds notification state to the user agent and loads the URL from
 * the intent, or finishes if there is none. INIP2PWebView sends every navigation through one
 * handler that either takes over the link or returns it to the WebView. BookChromeClient shows
 * JavaScript dialogs natively and answers location prompts. loginResultLauncher takes the login
 * screen's result and reloads or redirects the page, and parentRunJsData holds script from the
 * page until the closepopup link hands it back to the caller.
 */
package com.valmefen.book.nbook.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.braze.Braze;
import com.braze.models.outgoing.BrazeProperties;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.valmefen.app.R;
import com.valmefen.book.nbook.braze.BrazeUtil;
import com.valmefen.book.nbook.utility.ActivityManager;
import com.valmefen.book.nbook.utility.AnalyticsWebInterface;
import com.valmefen.book.nbook.utility.AppUtil;
import com.valmefen.book.nbook.utility.DataConverter;
import com.valmefen.book.nbook.utility.LoginManager;
import com.valmefen.book.nbook.utility.PermissionUtil;
import com.valmefen.book.nbook.view.CommonDialog;
import com.valmefen.debugtool.log.TimberUtil;
import com.valmefen.noticenter.NotiCenterManager;
import com.velnoren.library.network.systemcheck.periodicinspection.SystemCheckActivityForResult;
import com.velnoren.library.openid.OpenIdManager;
import com.velnoren.library.openid.token.model.OpenIdMember;
import com.velnoren.library.openid.token.model.OpenIdResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebPopupActivity extends BaseActivity {

    /**
     * WebView 데이터 URL
     */
    public static final String EXTRA_KEY_POPUP_URL = "com.valmefen.app.POPUP_URL";
    /**
     * Optional intent extra: "1" selects the bottom bar, any other non-empty text is shown as a
     * title, and null or empty hides both bars.
     */
    public static final String EXTRA_KEY_POPUP_TITLE = "com.valmefen.app.POPUP_TITLE";
    /**
     * Result extra key used when the popup closes. It carries the script text the page stored
     * through a parentrunjs link.
     */
    public static final String EXTRA_KEY_PARENT_RUNJS = "com.valmefen.app.PARENT_RUNJS";
    private ProgressBar popupProgressBar;
    /**
     * Held only while the WebView waits for a location permission answer. The permission launcher
     * callback answers it later with the stored origin.
     */
    private GeolocationPermissions.Callback mGeoPermissionCallback;
    private String mGeoPermissionOrigin;
    /**
     * Set by a parentrunjs link and read by closepopup. It stays null if the page never sends
     * parentrunjs before closing.
     */
    private String parentRunJsData;

    /**
     * Assigned in onCreate. registerForActivityResult must run before the activity reaches
     * STARTED.
     */
    private ActivityResultLauncher<String> locationPermissionLauncher;

    private final String TAG = WebPopupActivity.class.getSimpleName();

    /**
     * Registered in a field initializer so it exists before the activity starts. Branches run in
     * order: a MOVE_TO_HOME flag opens home, LOGIN_DATA finishes an OpenID login, IS_WITHDRAW logs
     * out, and otherwise RESULT_OK reloads or redirects the page.
     */
    public final ActivityResultLauncher<Intent> loginResultLauncher = registerForActivityResult(
            new SystemCheckActivityForResult(),
            result -> {
                // A result with no data intent is ignored entirely, so nothing is reloaded and no
                // message is shown.
                if (result == null) return;

                if (result.getData() != null) {
                    Intent intent = result.getData();
                    boolean isMove = intent.getBooleanExtra("MOVE_TO_HOME", false);
                    if (isMove) {
                        ActivityManager.callHomeActivity(this);
                    } else {
                        if (intent.getSerializableExtra("LOGIN_DATA") != null) {
                            OpenIdResponse loginData = (OpenIdResponse) intent.getSerializableExtra("LOGIN_DATA");
                            if (loginData != null) {
                                String code = loginData.getCode();
                                String errorMsg = loginData.getMessage();
                                OpenIdMember member = loginData.getMember();
                                // Only code "00" with a member counts as success. The member
                                // cookie is stored first so the page reload in login sees the new
                                // session.
                                if ("00".equals(code) && member != null) {
                                    LoginManager.setUserInfo(this, member.getCookieVal());
                                    login("");
                                } else if (!isFinishing()) {
                                    // On failure the server message is shown. The check skips the
                                    // dialog when the activity is already closing, since showing
                                    // it then would have no window.
                                    CommonDialog.errorDialog(this, DataConverter.getData(errorMsg), false).show();
                                }
                            }
                        } else {
                            // A result without LOGIN_DATA can still report a withdrawn account.
                            // That case logs out instead of reloading.
                            boolean isWithdraw = intent.getBooleanExtra("IS_WITHDRAW", false);
                            if (isWithdraw) {
                                logout();
                            } else {
                                if (result.getResultCode() == RESULT_OK) {
                                    String nextUrl = intent.getStringExtra("url");
                                    login(nextUrl);
                                } else {
                                    String nextUrl = intent.getStringExtra("url");
                                    Toast.makeText(this, R.string.login_cancel, Toast.LENGTH_SHORT).show();
                                    // On cancel the toast always shows. The popup backs out only
                                    // when the login was started for a follow-up URL, so a plain
                                    // cancel leaves the page as it is.
                                    if (!AppUtil.isBlankString(nextUrl)) {
                                        onBackPressed();
                                    }
                                }
                            }
                        }
                    }
                }
            });

    /**
     * Refreshes the page after a login. A non-blank nextUrl is loaded; otherwise the current page
     * reloads so it picks up the stored session.
     */
    private void login(String nextUrl) {
        // Registers the device with the notice center only when an encrypted member number exists,
        // meaning the login actually stored one.
        if (mApp != null && !TextUtils.isEmpty(LoginManager.getSeedEncryptedNo())) {
            NotiCenterManager notiCenterManager = NotiCenterManager.getInstance(getApplicationContext());
            notiCenterManager.deviceCheckFirst(LoginManager.getSeedEncryptedNo(), true, false);
        }

        if (mWebView != null) {
            if (!AppUtil.isBlankString(nextUrl)) {
                mWebView.loadUrl(nextUrl);
            } else {
                mWebView.reload();
            }
        }

        // The notification consent alert is posted one second later on the main thread, after the
        // reload has started, instead of being shown at once.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(this::showNotificationAgreeAlert, 1000);
    }

    /**
     * Hands logout to the home screen through a logout deep link, then closes this popup so it
     * does not stay on top of the logged-out state.
     */
    private void logout() {
        ActivityManager.callHomeActivity(this, Uri.parse("interparknbook://logout"));
        finish();
    }

    /**
     * Picks between the title bar and the bottom bar. Traced: "1" shows only the bottom bar;
     * "Notice" shows the top bar with the text "Notice", hides the logo and wires the close
     * button; null hides both.
     */
    private void setupBottomView(String title) {

        RelativeLayout titleBottomLayout = (RelativeLayout) findViewById(R.id.title_bottom_layout);
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title_layout);

        if (!TextUtils.isEmpty(title)) {
            if (title.equals("1")) {
                titleLayout.setVisibility(View.GONE);
                titleBottomLayout.setVisibility(View.VISIBLE);
            } else {
                titleLayout.setVisibility(View.VISIBLE);
                View image = findViewById(R.id.iv_logo_image);
                image.setVisibility(View.GONE);
                View close = findViewById(R.id.btn_close);
                close.setOnClickListener(view -> finish());
                TextView titleText = (TextView) findViewById(R.id.tv_title);
                titleText.setText(title);
                titleText.setVisibility(View.VISIBLE);
                titleBottomLayout.setVisibility(View.GONE);
            }
        } else {
            titleBottomLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The slide-up animation is applied right after super.onCreate so it plays as the popup
        // opens.
        overridePendingTransition(R.anim.slide_in_up, R.anim.interlib_slide_out_down);

        mWebView = (WebView) this.findViewById(R.id.wv_popup_view);
        // The location manager is given this WebView, presumably so location results can be
        // delivered to the page.
        mLocationManager.setWebView(mWebView);
        popupProgressBar = (ProgressBar) this.findViewById(R.id.pb_web_loading);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        // Pages reach this bridge as window.AnalyticsWebInterface.
        mWebView.addJavascriptInterface(new AnalyticsWebInterface(this), "AnalyticsWebInterface");

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setTextZoom(100);
        // Pages read notification state from the user agent. For example, push on and system
        // notifications off gives the suffix "appNotiState(Y,Y,Y) systemNotiState(N)" after the
        // appInfo part.
        boolean isPushConfig = NotiCenterManager.getInstance(this).isPushConfig();
        String appNoti = isPushConfig ? "Y" : "N";
        // The app-level push flag is repeated three times, so all three positions always hold the
        // same value.
        String appNotiState = TextUtils.join(",", new String[]{appNoti, appNoti, appNoti});
        boolean isSystemNotiReceive = NotificationManagerCompat.from(this).areNotificationsEnabled();
        String systemNoti = !isSystemNotiReceive ? "N" : "Y";
        webSettings.setUserAgentString(webSettings.getUserAgentString()
                + " appInfo(" + AppUtil.getAI(this, false) + ")"
                + " appNotiState(" + appNotiState + ")"
                + " systemNotiState(" + systemNoti + ")");

        mWebView.setWebViewClient(new INIP2PWebView());
        mWebView.setWebChromeClient(new BookChromeClient());

        TextView tvClose = this.findViewById(R.id.tv_close);
        tvClose.setOnClickListener(v -> finish());

        if (getIntent() != null) {
            String url = getIntent().getStringExtra(EXTRA_KEY_POPUP_URL);
            // The progress bar starts hidden. After that, only the page's loading links show or
            // hide it.
            if (!TextUtils.isEmpty(url)) {
                popupProgressBar.setVisibility(View.GONE);
                mWebView.loadUrl(url);
                setupBottomView(getIntent().getStringExtra(EXTRA_KEY_POPUP_TITLE));
            } else {
                // Without a URL there is nothing to show, so the popup closes. The remaining setup
                // below still runs before the finish takes effect.
                finish();
            }
        } else {
            finish();
        }
        mWebView.setOnTouchListener(PopupTouchListener.instance);

        // When a location prompt was deferred, this answers it with the user's grant result.
        // Passing true for retain makes the WebView remember the decision for that origin.
        locationPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                result -> {
                    if (mGeoPermissionCallback == null) return;
                    mGeoPermissionCallback.invoke(mGeoPermissionOrigin, result, true);
                });
    }

    @Override
    protected int getTitleToolBar() {
        return 0;
    }

    @Override
    protected int setLayoutResourceIdentifier() {
        // The WebView, progress bar, title bars and close buttons looked up in onCreate all come
        // from this layout.
        return R.layout.activity_web_popup;
    }

    private class BookChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage messageLevel) {
            // The built string always contains its literal prefix, so the method returns true for
            // every message. Only ERROR-level messages are sent to the Crashlytics log.
            String messageStr = "[" + messageLevel.messageLevel() + "] sourceId = "
                    + messageLevel.sourceId() + "(" + messageLevel.lineNumber()
                    + ")\n message = " + messageLevel.message();

            if (!TextUtils.isEmpty(messageStr)) {
                if (messageLevel.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    FirebaseCrashlytics.getInstance().log("CONSOLE_MSG : " + messageStr);
                }
                return true;
            }
            return super.onConsoleMessage(messageLevel);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // If the permission check passes, the page gets location access at once and keeps it.
            // Otherwise the callback and origin are stored and answered by
            // locationPermissionLauncher.
            if (PermissionUtil.permissionCheck(WebPopupActivity.this, Manifest.permission.ACCESS_FINE_LOCATION, locationPermissionLauncher)) {
                callback.invoke(origin, true, true);
            } else {
                mGeoPermissionCallback = callback;
                mGeoPermissionOrigin = origin;
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {
            // Shows JS alerts as native non-cancelable dialogs. OK confirms the JsResult, which
            // lets the page's script continue.
            AlertDialog alertDialog = new AlertDialog.Builder(WebPopupActivity.this)
                    .setTitle("샘플 서점")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> result.confirm())
                    .setCancelable(false).create();
            if (!isFinishing()) {
                alertDialog.show();
            }
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final android.webkit.JsResult result) {
            // A JS confirm returns true to the page only through OK and false only through Cancel,
            // because the dialog cannot be dismissed any other way.
            AlertDialog alertDialog = new AlertDialog.Builder(WebPopupActivity.this)
                    .setTitle("샘플 서점")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> result.confirm())
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> result.cancel())
                    .setCancelable(false)
                    .create();
            if (!isFinishing()) {
                alertDialog.show();
            }
            return true;
        }
    }

    private class INIP2PWebView extends WebViewClient {
        /**
         * Returns true to keep the WebView from loading the URL. It returns false only for
         * ordinary links, which are not login or logout URLs, the app's two custom schemes, or
         * intent: URLs.
         */
        private boolean handleShouldOverrideUrlLoading(WebView view, @Nullable String url) {
            // An empty URL is consumed, so nothing loads.
            if (TextUtils.isEmpty(url)) return true;

            TimberUtil.d("shouldOverrideUrlLoading :: " + url);

            try {
                // Scheme, host and the query values read from uri come from the lowercased URL.
                // Cases that need original case, such as closengo, external, braze, runjs and
                // parentrunjs, read from url instead.
                String lowerUrl = url.toLowerCase();
                Uri uri = Uri.parse(lowerUrl);
                String scheme = uri.getScheme();
                String host = uri.getHost();

                // Login and logout URLs are checked on the original URL before the scheme switch,
                // so they win over any other handling.
                if (OpenIdManager.isLoginUrl(url)) {
                    LoginManager.callLoginActivity(WebPopupActivity.this, loginResultLauncher);
                } else if (OpenIdManager.isLogoutUrl(url)) {
                    logout();
                } else if ("interparknbook".equals(scheme) || "interparkapp".equals(scheme)) {
                    switch (host) {
                        case "runbacodescan":
                            // The home screen receives the lowercased URI, and the flag is set
                            // before the call.
                            isBarcodeBack = true;
                            ActivityManager.callHomeActivity(WebPopupActivity.this, uri);
                            break;
                        case "call":
                            // The number comes from the lowercased URI, with dashes stripped. For
                            // example, no=02-123-4567 dials 021234567. The dialer opens with the
                            // number, but no call is placed.
                            String callNumber = uri.getQueryParameter("no");
                            callNumber = callNumber.replace("-", "");
                            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callNumber));
                            startActivity(callIntent);
                            break;
                        case "login":
                            LoginManager.callLoginActivity(WebPopupActivity.this, loginResultLauncher);
                            break;
                        case "userjoin":
                            if (!isFinishing()) {
                                OpenIdManager.startInterparkJoinWebView(WebPopupActivity.this, "30", null);
                            }
                            break;
                        case "geolocation":
                            // Location tracking starts only when the permission check passes at
                            // once. The inherited launcher handles the result of a request.
                            if (PermissionUtil.permissionCheck(WebPopupActivity.this, Manifest.permission.ACCESS_FINE_LOCATION, fineLocationPermissionLauncher)) {
                                mLocationManager.startLocationListener(true);
                            }
                            break;
                        case "logout": // 로그아웃
                            logout();
                            break;
                        case "setpush": // 푸시 설정
                            // Only "on" or "off" change the push setting. Any other value, or
                            // none, is ignored.
                            String status = uri.getQueryParameter("status");
                            if ("on".equals(status)) {
                                if (mApp != null) {
                                    mApp.apiNotiConfig(true);
                                }
                            } else if ("off".equals(status)) {
                                if (mApp != null) {
                                    mApp.apiNotiConfig(false);
                                }
                            }
                            break;
                        case "capture": // 화면 캡처
                            // The value comes from the lowercased URI and is compared ignoring
                            // case. "Y" turns the secure flag on, and anything else turns it off.
                            String secure = uri.getQueryParameter("secure");
                            AppUtil.setSecureFlag(WebPopupActivity.this, secure.equalsIgnoreCase("Y"));
                            break;
                        case "back":
                            if (mWebView.canGoBack()) {
                                mWebView.goBack();
                            }
                            break;
                        case "popup":
                            // The full custom-scheme URL is passed on to open another popup of
                            // this activity through the base launcher.
                            ActivityManager.callWebPopupActivity(WebPopupActivity.this, baseActivityLauncher, url);
                            break;
                        case "closepopup":
                            // Sends the stored parentrunjs script back to the caller with
                            // RESULT_OK. The page must send parentrunjs first, or the extra is
                            // null.
                            Intent popupResultIntent = new Intent();
                            popupResultIntent.putExtra(EXTRA_KEY_PARENT_RUNJS, parentRunJsData);
                            setResult(RESULT_OK, popupResultIntent);
                            finish();
                            break;
                        case "closengo":
                            // The original-case URL is re-parsed so the url query value keeps its
                            // case before URL decoding. If the value is missing, an empty string
                            // is passed to home.
                            Uri closeUrl = Uri.parse(url);
                            String moveUrl = "";
                            try {
                                String rawMoveUrl = closeUrl.getQueryParameter("url");
                                if (rawMoveUrl != null) {
                                    moveUrl = URLDecoder.decode(rawMoveUrl, "UTF-8");
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            ActivityManager.callHomeActivity(WebPopupActivity.this, moveUrl);
                            break;
                        case "runjs":
                            // The index is found in the lowercased URL, but the text is cut from
                            // the original, so script case is kept. For example, a URL ending in
                            // runjs?doIt(1) runs "javascript:doIt(1);".
                            String data = url.substring(url.toLowerCase().indexOf("runjs?") + 6);
                            mWebView.loadUrl("javascript:" + data + ";");
                            break;
                        case "parentrunjs":
                            // Same offset rule as runjs. The 12 characters of "parentrunjs?" are
                            // skipped and the rest is stored, not run.
                            String dataModal = url.substring(url.toLowerCase().indexOf("parentrunjs?") + 12);
                            parentRunJsData = dataModal;
                            break;
                        case "loading":
                            // This check is case-sensitive on the original URL. "loading?on" shows
                            // the bar, and any other loading link hides it.
                            if (url.contains("loading?on")) {
                                popupProgressBar.setVisibility(View.VISIBLE);
                            } else {
                                popupProgressBar.setVisibility(View.INVISIBLE);
                            }
                            break;
                        case "external":
                            // Re-parses the original URL and decodes the url parameter. If
                            // decoding throws, the trimmed raw value is used instead, then opened
                            // with ACTION_VIEW.
                            Uri moveUrl2 = Uri.parse(url);
                            String paramUrl = moveUrl2.getQueryParameter("url");
                            Uri finalUrl;
                            try {
                                finalUrl = Uri.parse(URLDecoder.decode(paramUrl.trim(), "UTF-8"));
                            } catch (UnsupportedEncodingException e) {
                                finalUrl = Uri.parse(paramUrl.trim());
                            }
                            Intent externalIntent = new Intent(Intent.ACTION_VIEW, finalUrl);
                            startActivity(externalIntent);
                            break;
                        case "home":
                            ActivityManager.callHomeActivity(WebPopupActivity.this);
                            break;
                        case "braze":
                            Uri cUri = Uri.parse(url);
                            String cCallback = cUri.getQueryParameter("callback");
                            final String eventName = cUri.getQueryParameter("name");
                            if (!TextUtils.isEmpty(eventName) && !TextUtils.isEmpty(cCallback)) {
                                // Calls the page function named by callback and uses its
                                // JSON-encoded return value as event properties. The event is sent
                                // only when both name and callback are present.
                                view.evaluateJavascript(cCallback + "();", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                        TimberUtil.d("onReceiveValue: " + value);
                                        try {
                                            // A JSON text that is not an object makes the
                                            // JSONObject constructor throw. The catch then logs
                                            // the event without properties, so the event is still
                                            // recorded.
                                            if (!TextUtils.isEmpty(value)) {
                                                JSONObject jsonObject = new JSONObject(value);
                                                BrazeProperties brazeProperties = new BrazeProperties(jsonObject);
                                                Braze.getInstance(WebPopupActivity.this).logCustomEvent(eventName, brazeProperties);
                                                Braze.getInstance(WebPopupActivity.this).requestImmediateDataFlush();
                                            } else {
                                                Braze.getInstance(WebPopupActivity.this).logCustomEvent(eventName);
                                                Braze.getInstance(WebPopupActivity.this).requestImmediateDataFlush();
                                            }
                                        } catch (JSONException e) {
                                            TimberUtil.e("Braze(Appboy) Callback 오류 : " + e.getMessage());
                                            Braze.getInstance(WebPopupActivity.this).logCustomEvent(eventName);
                                            Braze.getInstance(WebPopupActivity.this).requestImmediateDataFlush();
                                        }
                                    }
                                });
                            }
                            break;
                        case "braze_paylog":
                            Uri pUri = Uri.parse(url);
                            String pCallback = pUri.getQueryParameter("callback");

                            if (!TextUtils.isEmpty(pCallback)) {
                                // Paylog events come from the page function's return value. Each
                                // one is passed to BrazeUtil.
                                view.evaluateJavascript(pCallback + "();", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                        if (!TextUtils.isEmpty(value)) {
                                            try {
                                                Log.d(TAG, "onReceiveValue: " + value);
                                                JsonParser parser = new JsonParser();
                                                // Gson is used only to decide the shape: an array
                                                // sends each element, an object sends one, and any
                                                // other JSON type sends nothing.
                                                JsonElement jsonEle = parser.parse(value);
                                                if (jsonEle.isJsonArray()) {
                                                    JSONArray jsonArray = new JSONArray(value);
                                                    for (int i = 0, len = jsonArray.length(); i < len; ++i) {
                                                        JSONObject payEvent = jsonArray.getJSONObject(i);
                                                        BrazeUtil.sendBrazePayScheme(payEvent, WebPopupActivity.this);
                                                    }
                                                } else if (jsonEle.isJsonObject()) {
                                                    JSONObject payEvent = new JSONObject(value);
                                                    BrazeUtil.sendBrazePayScheme(payEvent, WebPopupActivity.this);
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
                } else if (url.startsWith("intent:")) {
                    AppUtil.sendOtherApp(WebPopupActivity.this, url);
                } else {
                    // The only path that lets the WebView load the URL itself.
                    return false;
                }
            } catch (Exception e) {
                // 예외 무시
            }

            // Reached after any handled link and also after a swallowed exception, so a link that
            // fails during handling is still consumed.
            return true;
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            // Form resubmission is always approved without asking the user.
            resend.sendToTarget(); // 자동 처리...
        }

        // SSL 오류 시 사용자에게 안내하고 요청 취소
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            if (!isFinishing()) {
                StringBuilder message = new StringBuilder();
                if (error != null) {
                    // The message starts with the primary error type, if one is known, and always
                    // ends with the line saying the page cannot be opened.
                    switch (error.getPrimaryError()) {
                        case SslError.SSL_NOTYETVALID:
                            message.append("이 사이트의 보안 인증서가 아직 유효하지 않습니다.").append("\n");
                            break;
                        case SslError.SSL_EXPIRED:
                            message.append("이 사이트의 보안 인증서가 만료되었습니다.").append("\n");
                            break;
                        case SslError.SSL_IDMISMATCH:
                            message.append("이 사이트의 보안 인증서 ID가 일치하지 않습니다.").append("\n");
                            break;
                        case SslError.SSL_UNTRUSTED:
                            message.append("이 사이트의 보안 인증서는 신뢰할 수 없습니다.").append("\n");
                            break;
                        default:
                            message.append("보안 인증서에 오류가 있습니다.").append("\n");
                            break;
                    }
                }
                message.append("페이지를 열 수 없습니다.");

                AlertDialog.Builder builder = new AlertDialog.Builder(WebPopupActivity.this);
                builder.setMessage(message.toString());
                // Both buttons cancel the load, so a page with a certificate error never
                // continues.
                builder.setPositiveButton("확인", (dialog, which) -> handler.cancel());
                builder.setNegativeButton("취소", (dialog, which) -> handler.cancel());
                final AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                // When the activity is closing, no dialog is shown and the load is cancelled
                // directly.
                handler.cancel();
            }
        }

        // API 24 미만
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Both overrides pass to the same handler, so older and newer WebView callbacks behave
            // the same.
            return handleShouldOverrideUrlLoading(view, url);
        }

        // API 24 이상
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // On API 24 and above, the URL comes from the request object.
            return handleShouldOverrideUrlLoading(view, request.getUrl().toString());
        }
    }


    // 터치 시 포커스가 없으면 WebView에 포커스 요청
    static void handleOnTouch(View v, MotionEvent event) {
        // Only press and release events request focus, and only when the view lacks it, so
        // repeated touches do not ask again.
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !v.hasFocus()) {
            v.requestFocus();
        }
    }
}
