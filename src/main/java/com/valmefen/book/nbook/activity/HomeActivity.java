/*
 * Hosts the store's web pages in fragments and routes every way of reaching a page into them:
 * launch and new intents, custom-scheme deep links, push payloads, login results, voice search,
 * barcode search and image upload. A home fragment fills the container by default, and detail
 * pages are added as WebDetailFragment instances on top of it. Cross-fragment work is funnelled
 * through one main-thread Handler that switches on integer message codes, so fragments and
 * callbacks post requests rather than calling into each other. The inherited mWebView field is
 * shared state, often re-bound to the visible fragment's web view before use. Activity-result
 * launchers must be registered as fields before the activity starts, and the handler must exist
 * before onCreate dispatches any message.
 */
package com.valmefen.book.nbook.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonToken;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.valmefen.app.R;
import com.valmefen.book.nbook.Config;
import com.valmefen.book.nbook.braze.BrazeUtil;
import com.valmefen.book.nbook.fragment.BarcodeSearchFragment;
import com.valmefen.book.nbook.fragment.BookHomeFragment;
import com.valmefen.book.nbook.fragment.NotiListFragment;
import com.valmefen.book.nbook.fragment.PushListFragment;
import com.valmefen.book.nbook.fragment.ScannerFragment;
import com.valmefen.book.nbook.fragment.SearchMainFragment;
import com.valmefen.book.nbook.fragment.WebDetailFragment;
import com.valmefen.book.nbook.fragment.UsedBookTextSearchFragment;
import com.valmefen.book.nbook.model.LoginBannerListItem;
import com.valmefen.book.nbook.model.ResponseLoginBanner;
import com.valmefen.book.nbook.model.UploadImage;
import com.valmefen.book.nbook.network.NetworkService;
import com.valmefen.book.nbook.utility.ActivityManager;
import com.valmefen.book.nbook.utility.AppUtil;
import com.valmefen.book.nbook.utility.DataConverter;
import com.valmefen.book.nbook.utility.LoginManager;
import com.valmefen.book.nbook.utility.SchemeManager;
import com.valmefen.book.nbook.view.CommonDialog;
import com.valmefen.cameraview.camera.view.InterparkCameraActivity;
import com.valmefen.cameraview.gallery.view.InterparkGalleryActivity;
import com.valmefen.cameraview.util.CaptureUtil;
import com.valmefen.debugtool.log.TimberUtil;
import com.valmefen.noticenter.NotiCenterManager;
import com.valmefen.noticenter.model.ResponsePushDevice;
import com.valmefen.noticenter.util.EditConfigListener;
import com.valmefen.widget.util.DeviceUtil;
import com.velnoren.library.network.systemcheck.periodicinspection.SystemCheckActivityForResult;
import com.velnoren.library.openid.OpenIdManager;
import com.velnoren.library.openid.token.model.OpenIdMember;
import com.velnoren.library.openid.token.model.OpenIdResponse;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Built lazily on the first image request and reused afterwards, so the three-item chooser is
     * created only once per activity instance.
     */
    AlertDialog imageDialog;
    /**
     * Created in onCreate, registered in every onResume and unregistered in every onPause, so
     * badge and logout broadcasts arrive only while the screen is in the foreground.
     */
    private BroadcastReceiver mBookBroadcastReceiver;
    /**
     * 핸들러
     */
    public IncomingHandler ih;

    /**
     * Shown by message 8888 and hidden by 8889; its spinner is tinted in onCreate.
     */
    public ProgressBar loadingbar;

    public FrameLayout mContentView;

    /**
     * Shown while an image upload is in flight and dismissed in both the success and failure
     * callbacks.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Set by the camera or gallery result, then replaced by uploadImage with each resized copy it
     * produces; null until an image is picked.
     */
    private File someOutputFile = null;

    public static final String TAG = HomeActivity.class.getSimpleName();

    /**
     * initWebView acts only when asked for MAIN_WEB; any other target value makes it do nothing.
     */
    public static final int MAIN_WEB = 0;
    public static final int POPUP_WEB = 1;

    /**
     * Passed to showDialog when no speech recognizer activity can be started.
     */
    public static final int SEARCH_APP_NOT_INSTALL = 10; // 음성 검색 앱 없음
    /**
     * Search-type codes compared in goUsedMarketSearch to pick the target label sent with the
     * search.
     */
    public static final int USEDSEARCHBOOK = 18;
    public static final int USEDBARCODEAUTO = 19;
    public static final int USEDBARCODEMANUAL = 20;
    public static final int SEARCH_KEYWORD_APPBOOK = 21;

    /**
     * Message codes for IncomingHandler; INITVIEW, for example, re-posts PAGEFINIAH.
     */
    public static final int PAGEFINIAH = 23; // 페이지 loading complete
    public static final int INITVIEW = 24; // 각 화면별 초기 셋팅 해야 할 값들
    public static final int SHOWTOPBOTTOM = 25; // 상단바, 하단바 show
    public static final int HIDDENTOPBOTTON = 26; // 상단바, 하단바 hidden

    /**
     * LOGOUT performs the logout and returns home; LOGOUT1 only shows the logged-out alert, which
     * goLogOut queues one second after logging out.
     */
    public static final int LOGOUT = 27;
    public static final int LOGOUT1 = 271;
    public static final int LOGINCHECK = 28; // 로그인 체크
    public static final int NOTILOGINCHECK = 29; // 로그인 상태에서 알림 목록 갱신
    public static final int NOTIAGREEE = 30; // 알림 수신동의
    public static final int NOTILIST = 31; // 사용자 메시지함
    /**
     * Carries its target in the "url" bundle key; a blank value makes the handler reload the
     * current page instead.
     */
    public static final int LOADURL = 231;
    public static final int CLOSESIDEMENU = 1142; // 사이드 메뉴 닫기
    public static final int OPENSIDEMENU = 1141; // 사이드 메뉴 열기
    public static final int KAKAOMESSAGESEND = 1128; // 카카오톡 공유 메시지 띄우기
    public static final int MAINWEBLOADSCRIPT=1127;     //메인웹 스크립트 로드
    public static final int POPWEBLOADSCRIPT=1126;     //팝업웹 스크립트 로드
    public static final int IMAGEUPLOAD = 1133; // 이미지 업로드
    public static final int  CHANGTITLE = 1129;    // 타이틀 변경
    public static final int  CHANGEIMAGETITLE = 1130;    // 이미지 타이블로 변경
    public static final int SELECTPOTO = 1131;   // 이미지 업로드 버튼
    public static final int FINISHERROR = 11138;   // 에러시 finish
    public static final int RELOAD = 11139;   // 새로고침
    public static final int	 PROGRESSCHANGECHECK= 11219;		//로딩 프로그래스바 처리
    /**
     * Intent extra naming a page to open; when present, the activity starts as a detail screen
     * instead of the home screen.
     */
    public static final String NEW_LOAD_URL = "newLoadUrl";

    /**
     * Replaced with a new list on every getFragments call.
     */
    List<Fragment> fragments = null;

    public int newprogress = -1;

    /**
     * Order matters here: loadInfoToolbar assigns cornerImageView and the toolbar fields before
     * listeners are attached, and the handler is created before any LOADURL message is sent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadInfoToolbar();
        // The app cache is cleared on every creation of this activity.
        AppUtil.deleteCache(this);
        ih = new IncomingHandler();
        mContentView = (FrameLayout) this.getWindow().getDecorView().findViewById(android.R.id.content);

        if (getIntent().getExtras() != null) {
            String newLoadUrl = getIntent().getExtras().getString(NEW_LOAD_URL);
            if (!TextUtils.isEmpty(newLoadUrl)) {
                // Detail mode also stops the home fragment from being added below and changes how
                // the "main" deep link is handled.
                isDetailActivity = true;
                // 상세페이지 처리
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.screen_default_container, WebDetailFragment.newInstance(newLoadUrl), "fragment_default")
                        .commit();
            }
        }

        cornerImageView.setOnClickListener(this);
        loadingbar = (ProgressBar) findViewById(R.id.loadingbarlayout);
        // SRC_IN keeps the spinner's shape and paints it in the brand colour from the resources.
        loadingbar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.color_fd4b42), PorterDuff.Mode.SRC_IN);
        // The toolbar starts hidden; message 59601 shows it and 59600 hides it again.
        mToolBar.setVisibility(View.GONE);

        // On recreation the fragment manager restores its fragments itself, so the home fragment
        // is added only on a fresh start to avoid stacking a second copy.
        if (!isDetailActivity && savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                .add(R.id.screen_default_container, new BookHomeFragment(), "fragment_default")
                .commit();
        }

        // A non-empty action_type equal to "logout" reloads the current web view; a broadcast
        // without action_type only refreshes the badge count on whichever home or detail fragment
        // is visible.
        mBookBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String actionType = intent.getStringExtra("action_type");
                if (actionType != null && !actionType.isEmpty()) {
                    if (TextUtils.equals(actionType, "logout")) {
                        // 로그아웃 시 웹뷰 리로드 처리
                        if (mWebView != null) {
                            mWebView.reload();
                        }
                    }
                } else {
                    Fragment currentFragment = getVisibleFragment();
                    if (currentFragment instanceof BookHomeFragment) {
                        ((BookHomeFragment) currentFragment).refreshNotiCount();
                    } else if (currentFragment instanceof WebDetailFragment) {
                        ((WebDetailFragment) currentFragment).refreshNotiCount();
                    }
                }
            }
        };

        Intent intent = getIntent();
        // A data URI takes precedence over a "url" extra; only when neither is present are the
        // extras treated as a push payload.
        if (intent != null && (intent.getData() != null || intent.hasExtra("url"))) {
            Uri data = intent.getData();
            String intentUrl = intent.getStringExtra("url");

            if (data != null) {
                getShowFromLink(data);
            } else if (!TextUtils.isEmpty(intentUrl)) {
                // Posting the load instead of calling loadUrl directly delays it to a later pass
                // of the main looper, after onCreate returns and the fragments have had a chance
                // to attach.
                Message msg = new Message();
                msg.what = LOADURL;
                Bundle bundle = new Bundle();
                bundle.putString("url", intentUrl);
                msg.setData(bundle);
                ih.sendMessage(msg);
            }
        } else {
            getFcmMessageData(getIntent());
        }

        // Refreshes the stored shutdown banner in the background on every creation.
        shutdownPopupData();
    }

    @Override
    protected int setLayoutResourceIdentifier() {
        return R.layout.screen_default;
    }

    @Override
    protected int getTitleToolBar() {
        return R.string.app_name;
    }

    /**
     * setIntent must come first because getShowFromLink and getFcmMessageData read getIntent().
     * Unlike onCreate, a NEW_LOAD_URL extra and a link in the same intent are both acted on.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null && extras.getString(NEW_LOAD_URL) != null) {
                String newLoadUrl = intent.getExtras().getString(NEW_LOAD_URL);
                if (!TextUtils.isEmpty(newLoadUrl)) {
                    fragmentTransaction(WebDetailFragment.newInstance(newLoadUrl), "FRAGMENT2");
                }
            }

            if (intent.getData() != null) {
                getShowFromLink(intent.getData());
            } else if (!TextUtils.isEmpty(intent.getStringExtra("url"))) {
                // obtainMessage takes a pooled Message; getData creates an empty bundle if none
                // exists, so the URL can be put straight into it.
                Message msg = ih.obtainMessage(LOADURL);
                msg.getData().putString("url", intent.getStringExtra("url"));
                ih.sendMessage(msg);
            } else {
                getFcmMessageData(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mBookBroadcastReceiver != null) {
            IntentFilter filter = new IntentFilter();
            // Only broadcasts carrying this action string reach the receiver.
            filter.addAction("BADGE_COUNT_BROADCAST_ACTION");
            registerReceiver(mBookBroadcastReceiver, filter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mBookBroadcastReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered; that case is ignored so a pause without a matching registration does
                // not crash.
                unregisterReceiver(mBookBroadcastReceiver);
            } catch (IllegalArgumentException e) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds the toolbar's views into the inherited fields and wires the left icon to back
     * navigation and the right icon to the home screen. Must run before any code that touches
     * cornerImageView or the title views.
     */
    private void loadInfoToolbar() {
        mToolBar = (Toolbar) findViewById(R.id.screen_default_toolbar);
        mToolBar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        cornerImageView = (ImageView) mToolBar.findViewById(R.id.searchImageView);

        leftIconView = (ImageView) mToolBar.findViewById(R.id.backImageView);
        leftIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        rightIconView = (ImageView) mToolBar.findViewById(R.id.homeImageView);
        homeTitleImage = (ImageView) mToolBar.findViewById(R.id.hometitle);
        titleTextView = (TextView) mToolBar.findViewById(R.id.titletext);
        // The title text comes from getTitleToolBar, which this class answers with the app name
        // resource.
        titleTextView.setText(getTitleToolBar());

        rightIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goDefaultHome();
            }
        });
    }

    /**
     * Builds three new fragments on every call, in a fixed order: scanner, barcode search, then
     * text search. All receive the same isUsedtBuk flag, and the scanner also receives the device
     * height.
     */
    public List<Fragment> getFragments(boolean isUsedtBuk) {
        fragments = new ArrayList<>();

        ScannerFragment fragment3 = ScannerFragment.newInstance("Sample Fragment 2",isUsedtBuk, DeviceUtil.getDeviceHeight(this));
        BarcodeSearchFragment fragment4 = BarcodeSearchFragment.newInstance("Sample Fragment 3",isUsedtBuk);

        fragments.add(fragment3);
        fragments.add(fragment4);
        fragments.add(UsedBookTextSearchFragment.newInstance("Sample Fragment 4", isUsedtBuk));
        return fragments;
    }

    /**
     * 각 fragment에서 핸들러를 호출하여 공통으로 처리해야될것들은 메인에서만 처리한다.
     */
    public IncomingHandler getHandler() {
        if (ih == null) {
            ih = new IncomingHandler();
        }
        return ih;
    }

    /**
     * Created with the default constructor, so it runs on the looper of the thread that
     * constructed it, which in onCreate is the main thread; every case can therefore touch views.
     * The bundle field is reused by LOADURL between messages.
     */
    public class IncomingHandler extends Handler {
        Bundle bundle = null;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Two codes open the same image chooser.
                case SELECTPOTO:
                case 59602:
                    imageUploadDialog();
                    break;
                case INITVIEW:
                    ih.sendEmptyMessage(PAGEFINIAH);
                    break;
                case 59601:
                    mToolBar.setVisibility(View.VISIBLE);
                    break;
                case 59600:
                    mToolBar.setVisibility(View.GONE);
                    break;
                // Logs out without a message, so goLogOut later posts LOGOUT1 with the default
                // text.
                case LOGOUT:
                    goLogOut(null);
                    goDefaultHome();
                    break;

                case LOGOUT1:
                    // The message comes from the "msg" bundle key; an absent or empty one falls
                    // back to the default logged-out text.
                    String message = null;
                    if (msg.getData() != null) {
                        message = msg.getData().getString("msg");
                    }
                    if (TextUtils.isEmpty(message)) {
                        message = "로그아웃 되었습니다.";
                    }
                    // Dialogs are shown only while the activity is not finishing, because showing
                    // a window for a finishing activity can throw.
                    if (!isFinishing()) {
                        new AlertDialog.Builder(HomeActivity.this).setMessage(message).setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        }).setCancelable(false).create().show();
                    }
                    break;

                case LOGINCHECK:
                    LoginManager.isLogin();
                    break;
                // Asks the fragment tagged "NOTILIST" to fetch its list again, but only while the
                // user is logged in.
                case NOTILOGINCHECK:
                    if (LoginManager.isLogin()) {
                        NotiListFragment notiListFragment = (NotiListFragment) getSupportFragmentManager().findFragmentByTag("NOTILIST");
                        notiListFragment.apiNotiList();
                    }
                    break;
                case NOTIAGREEE:
                    // The agreement alert is offered only while the app's isinit flag is still
                    // false.
                    if (!mApp.isinit) {
                        showNotificationAgreeAlert();
                    }
                    break;
                case 4949:
                    // When push settings already exist they are sent to the server; otherwise the
                    // first-time consent dialog is shown once.
                    if (NotiCenterManager.getInstance(HomeActivity.this).isPushConfig()) {
                        mApp.apiNotiConfig(true);
                    } else if (!mApp.isinit) {
                        // 최초 한 번만 알림 수신 동의를 묻는다.
                        mApp.isinit = true;
                        if (!isFinishing()) {
                            new AlertDialog.Builder(HomeActivity.this).setCancelable(false)
                                    .setMessage("혜택 알림 받기\n\n예시 도서의 할인,상품,이벤트 정보 알림 메시지를 받습니다.\n\n알리미에서 설정을 변경할 수 있습니다.")
                                    .setPositiveButton("동의", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // Agreeing turns both config flags on; the local
                                            // setting is stored only when the server call
                                            // succeeds, and on failure it is left unchanged.
                                            NotiCenterManager.getInstance(getApplicationContext())
                                                    .editConfigAll(true, true, new EditConfigListener() {
                                                        @Override
                                                        public void onSuccess(ResponsePushDevice response) {
                                                            mApp.setNotiSetting(true);
                                                        }

                                                        @Override
                                                        public void onFailed(int code, Throwable t) {

                                                        }
                                                    });
                                        }
                                    }).setNegativeButton("동의안함", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // Declining sends true then false, and on success
                                            // stores the local setting as off.
                                            NotiCenterManager.getInstance(getApplicationContext())
                                                    .editConfigAll(true, false, new EditConfigListener() {
                                                        @Override
                                                        public void onSuccess(ResponsePushDevice response) {
                                                            mApp.setNotiSetting(false);
                                                        }

                                                        @Override
                                                        public void onFailed(int code, Throwable t) {

                                                        }
                                                    });
                                        }
                                    }).create().show();
                        }
                    }
                    break;
                case NOTILIST:
                    // The push list is added over the current screen with a slide animation and
                    // put on the back stack, so Back returns to the page beneath. A logged-out
                    // user is sent to login with return code "31", which login() later turns into
                    // a reload followed by this same message.
                    if (LoginManager.isLogin()) {
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left);
                        fragmentTransaction.add(R.id.screen_default_container, PushListFragment.newInstance(), "FRAGMENT3")
                                .addToBackStack("FRAGMENT3").commit();
                    } else {
                        LoginManager.callLoginActivity(HomeActivity.this, "31", loginResultLauncher);
                    }
                    break;
                case LOADURL:
                    TimberUtil.i("로드!!!");

                    bundle = msg.getData();
                    String url = bundle.getString("url");
                    TimberUtil.i("loadUrl :: " + url);
                    if (mWebView != null) {
                        // A blank URL reloads the page; without a bound web view the request is
                        // dropped.
                        if (!AppUtil.isBlankString(url)) {
                            mWebView.loadUrl(url);
                        } else {
                            mWebView.reload();
                        }

                    }
                    break;

                case POPWEBLOADSCRIPT:
                case MAINWEBLOADSCRIPT:
                    // The script runs in the visible fragment's web view when none is bound yet;
                    // if neither the home nor the detail fragment is showing, the message is
                    // ignored.
                    if(mWebView==null)
                    {
                        Fragment currentFragment = getVisibleFragment();
                        if (currentFragment instanceof BookHomeFragment) {
                            BookHomeFragment currentFragment2 = (BookHomeFragment) currentFragment;
                            mWebView = currentFragment2.contentWeb;
                        } else if (currentFragment instanceof WebDetailFragment) {
                            WebDetailFragment currentFragment2 = (WebDetailFragment) currentFragment;
                            mWebView = currentFragment2.getWebView();
                        }
                    }

                    if (mWebView == null) return;
                    final String javascript = msg.getData().getString("javascript");

                    // evaluateJavascript hands back the result as JSON text. A script ending in
                    // the string done yields "\"done\"", which the lenient reader unwraps to done
                    // and shows as a toast; a JSON null or any non-string result shows nothing.
                    mWebView.evaluateJavascript(javascript, new ValueCallback<String>(){
                        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                        @Override
                        public void onReceiveValue(String value) {
                            JsonReader reader = new JsonReader(new StringReader(value));

                            reader.setLenient(true);
                            try {
                                if (reader.peek() == JsonToken.NULL) {
                                    return;
                                }

                                if (reader.peek() == JsonToken.STRING) {
                                    String msg = reader.nextString();
                                    if (msg != null) {
                                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (IOException e) {
                            } finally {
                                try {
                                    reader.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    });
                    break;

                case CHANGEIMAGETITLE:
                    boolean isHardback1 = msg.getData().getBoolean("isHardback");
                    final String title1 = msg.getData().getString("title");

                    // A title that is null or equal to the default title literal shows the logo
                    // image; any other title is shown as text in place of it.
                    if (title1 != null && !title1.equals("Interpark 도서")) {
                        getHometitleImageView().setVisibility(View.GONE);
                        getTextTitleView().setText(title1);
                        getTextTitleView().setVisibility(View.VISIBLE);
                    } else {
                        getHometitleImageView().setVisibility(View.VISIBLE);
                        getTextTitleView().setVisibility(View.GONE);
                    }

                    // When the sender flags a hard-back, the page's appHardBack handler is also
                    // invoked.
                    if(isHardback1)
                    {
                        mWebView.loadUrl("javascript:comm_process.appHardBack();");
                    }

                    break;
                case CHANGTITLE:

                    final String title = msg.getData().getString("title");

                    if (title != null && !title.equals("Interpark 도서")) {
                        getHometitleImageView().setVisibility(View.GONE);
                        getTextTitleView().setText(title);
                        getTextTitleView().setVisibility(View.VISIBLE);
                    } else {
                        getHometitleImageView().setVisibility(View.VISIBLE);
                        getTextTitleView().setVisibility(View.GONE);
                    }

                    // Unlike CHANGEIMAGETITLE, this case also sets the activity title, passing the
                    // raw value even when it is null.
                    setTitle(title);
                    break;
                case IMAGEUPLOAD:
                    uploadImage();
                    break;
                case FINISHERROR:
                    // The alert cannot be cancelled, so the only way out is its button, which
                    // finishes the activity.
                    if (!isFinishing()) {
                        new AlertDialog.Builder(HomeActivity.this)
                                .setMessage("네트워크 연결에 실패하였습니다.\n[확인]을 누르면 앱이 종료됩니다.")
                                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                    }
                                }).setCancelable(false).create().show();
                    }
                    break;
                case RELOAD:
                    TimberUtil.i("리로드!!!");
                    // Walks every fragment the manager holds, not just the visible one, so both
                    // the home web view and any detail web views beneath it are refreshed.
                    Iterator<Fragment> fIterator1 = getSupportFragmentManager().getFragments().iterator();

                    while (fIterator1.hasNext()) {
                        Fragment currentFragment = fIterator1.next();
                        WebView webView = null;
                        if (currentFragment != null) {
                            if (currentFragment instanceof BookHomeFragment) {
                                webView = ((BookHomeFragment) currentFragment).contentWeb;
                            } else if (currentFragment instanceof WebDetailFragment) {
                                webView = ((WebDetailFragment) currentFragment).getWebView();
                            }

                            if (webView == null || webView.getUrl() == null) continue;
                            Uri uri = Uri.parse(webView.getUrl());

                            // The home page of the service host gets a fresh load of its own URL;
                            // every other page uses reload. The path has all slashes removed
                            // before comparing, so "/a/b/" compares as "ab".
                            if (uri.getHost().equals(Config.SERVICE_URL) && uri.getPath().replace("/", "").equals(Config.MAIN)) {
                                webView.loadUrl(webView.getUrl());
                            } else {
                                webView.reload();
                            }
                        }
                    }
                    break;
                case PROGRESSCHANGECHECK:
                    int currentProgress = msg.getData().getInt("progress");

                    if (currentProgress < 100) {
                        int lastProgress = newprogress;
                    }
                    break;

                // 8889 hides the loading bar and 8888 shows it; goLogOut posts 8888 before logging
                // out.
                case 8889:
                    loadingbar.setVisibility(View.GONE);
                    break;

                case 8888:
                    loadingbar.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Opens the open-ID web flow with the given URL; its outcome is delivered to
     * changePointSuccessLauncher.
     */
    public void callOpenIdWebView(String url) {
        OpenIdManager.useOpenIdWebView(HomeActivity.this, url, changePointSuccessLauncher);
    }

    /**
     * A non-empty return_url first reloads the visible detail page, then opens the return URL as a
     * detail page unless it contains the my-page or order path, whose reloaded page is kept as the
     * result.
     */
    public final ActivityResultLauncher<Intent> changePointSuccessLauncher = registerForActivityResult(
            new SystemCheckActivityForResult(), result -> {
                if (result.getData() == null) return;

                String returnUrl = result.getData().getStringExtra("return_url");
                if (!TextUtils.isEmpty(returnUrl)) {
                    Fragment currentFragment = getVisibleFragment();
                    if (currentFragment instanceof WebDetailFragment) {
                        WebDetailFragment detailFragment = (WebDetailFragment) currentFragment;
                        detailFragment.reloadWeb();
                    }

                    if (!returnUrl.contains(Config.MY_PAGE_HOST_PATH)
                            && !returnUrl.contains(Config.BOOK_ORDER_PATH)) {
                        goDetailWebView(returnUrl);
                    }
                }
            });

    /**
     * 로그인 결과 처리
     */
    public final ActivityResultLauncher<Intent> loginResultLauncher = registerForActivityResult(
            new SystemCheckActivityForResult(),
            result -> {
                if (result == null) return;
                if (result.getData() == null) return;

                Intent data = result.getData();

                if (result.getResultCode() == RESULT_CANCELED) {
                    // The "url" extra carries the page that asked for login; "31" marks the
                    // message-list request from the NOTILIST case.
                    String returnUrl = data.getStringExtra("url");
                    Toast.makeText(this, R.string.login_cancel, Toast.LENGTH_SHORT).show();
                    TimberUtil.i("returnUrl = "+returnUrl);
                    // A cancelled login from an ordinary page also leaves that page, while the
                    // message-list request and blank values only show the toast.
                    if (!AppUtil.isBlankString(returnUrl) && !TextUtils.equals("31", returnUrl)) {
                        onBackPressed();
                    }
                    return;
                }

                boolean moveToHomeNoti = data.getBooleanExtra("MOVE_TO_HOME", false);
                boolean isWithdraw = data.getBooleanExtra("IS_WITHDRAW", false);

                if (moveToHomeNoti) {
                    goDefaultHome();
                } else if (isWithdraw) {
                    goLogOut("");
                    goDefaultHome();
                } else {
                    // With login data, response code "00" plus a member stores the member's cookie
                    // value before login(); any other code shows the server message in an error
                    // dialog and does not log in.
                    if(data.getSerializableExtra("LOGIN_DATA") != null ) {
                        OpenIdResponse response = (OpenIdResponse)data.getSerializableExtra("LOGIN_DATA");
                        if(response != null){
                            String code = response.getCode();
                            String message = response.getMessage();
                            OpenIdMember member = response.getMember();
                            //회원정보 인증이 실패할시 에러 팝업, 성공일때는 cookieVal 값을 쿠키로 생성
                            if("00".equals(code) && member != null) {
                                LoginManager.setUserInfo(this, member.getCookieVal());
                                login(data.getStringExtra("url"));
                            }else{
                                if (!isFinishing()) {
                                    CommonDialog.errorDialog(this,
                                            DataConverter.getData(message), false).show();
                                }
                            }
                        }
                    } else {
                        String returnUrl = data.getStringExtra("url");
                        login(returnUrl);
                    }

                }
            });

    /**
     * Registers the device with the notification centre when an encrypted member number exists,
     * then decides what to reload. Return code "31" reloads all web views and opens the message
     * list after one second. A non-blank URL is loaded and the method returns early, skipping the
     * login check and consent prompt; a blank one reloads after 200 ms.
     */
    public void login(String returnUrl) {
        
        TimberUtil.i("returnUrl = "+returnUrl);
        // 노티센터 로그인 처리
        if (mApp != null && !TextUtils.isEmpty(LoginManager.getSeedEncryptedNo())) {
            NotiCenterManager.getInstance(getApplicationContext())
                        .deviceCheckFirst(LoginManager.getSeedEncryptedNo(), true, false);
        }

        if (TextUtils.equals("31", returnUrl)) {
            ih.sendEmptyMessage(RELOAD);
            ih.sendEmptyMessageDelayed(NOTILIST, 1000);
        } else {
            if (!AppUtil.isBlankString(returnUrl)) {
                Message m = new Message();
                m.what = LOADURL;
                Bundle b = new Bundle();
                b.putString("url", returnUrl);
                m.setData(b);

                ih.sendMessage(m);
                return;
            } else {
                ih.sendEmptyMessageDelayed(RELOAD, 200);
            }
        }
        ih.sendEmptyMessage(LOGINCHECK);
        // The consent prompt waits one second so the reloads posted above run first.
        ih.sendEmptyMessageDelayed(NOTIAGREEE, 1000);
    }

    /**
     * From the home screen, or when neither known fragment is visible, a new detail fragment is
     * pushed. When a detail page is already showing, the new address is loaded in place through
     * location.href and that web view becomes the bound one.
     */
    public void goDetailWebView(String uri) {
        Fragment currentFragment = getVisibleFragment();
        if (currentFragment instanceof BookHomeFragment) {
            fragmentTransaction(WebDetailFragment.newInstance(uri), "FRAGMENT2");
        } else if (currentFragment instanceof WebDetailFragment) {
            WebDetailFragment currentFragment2 = (WebDetailFragment) currentFragment;
            mWebView = currentFragment2.getWebView();
            // The address goes in as a quoted string, with '%' kept from the web view's decoding.
            String jsPathNewUrl = "javascript:location.href=" + JSONObject.quote(uri).replace("%", "%25") + ";";
            mWebView.loadUrl(jsPathNewUrl);

            BrazeUtil.setBrazeInAppMessageWebView(mWebView);
        } else {
            fragmentTransaction(WebDetailFragment.newInstance(uri), "FRAGMENT2");
        }
    }

    /**
     * Shows the loading bar, clears the login through the application object, then reloads the
     * bound page. The logged-out alert is queued one second later with the given message, while a
     * null or empty one gives the default text.
     */
    public void goLogOut(String message) {

        ih.sendEmptyMessage(8888);
        mApp.doLogout();
        ih.sendEmptyMessage(LOGINCHECK);

        if (mWebView != null) {
            mWebView.reload();
        }
        if (!TextUtils.isEmpty(message)) {
            Bundle b = new Bundle();
            b.putString("msg", message);
            Message returnObj = new Message();
            returnObj.setData(b);
            returnObj.what = LOGOUT1;
            ih.sendMessageDelayed(returnObj, 1000);
        } else {
            ih.sendEmptyMessageDelayed(LOGOUT1, 1000);
        }
    }

    /**
     * The map must not be null. The message is marked read by its msg_id; a non-empty "detail"
     * opens the detail activity with the whole map, otherwise a non-empty "link" is routed like
     * any deep link.
     */
    public void getNotiDetail(HashMap<String, String> data) {
        // 메세지 읽음 상태 정보 등록
        NotiCenterManager.getInstance(this).messageRead(data.get("msg_id"));

        if (!TextUtils.isEmpty(data.get("detail"))) {
            Intent notiDetailIntent = new Intent(this, NotiDetailActivity.class);
            notiDetailIntent.putExtra("data", data);
            startActivity(notiDetailIntent);
        } else {
            String link = data.get("link");
            if (!TextUtils.isEmpty(link)) {
                getShowFromLink(Uri.parse(link));
            }
        }
    }

    /**
     * FCM 푸시 메세지가 왔을 때, 인텐트 extras 데이터를 처리한다.
     *
     * @param intent INTENT
     */
    private void getFcmMessageData(Intent intent) {
        if (intent != null) {
            if (intent.getExtras() != null && !TextUtils.isEmpty(intent.getExtras().getString("grp_id"))) {
                // FCM 푸시 데이터가 정상적으로 왔을 때
                String scheme = "interparknbook://";
                String subHost = "notification";
                Uri uri = Uri.parse(scheme + subHost);
                Intent newIntent = new Intent();
                newIntent.setData(uri);
                Bundle bundle = intent.getExtras();
                HashMap<String, String> data = new HashMap<>();

                for (String key : bundle.keySet()) {
                    try {
                        // An extra whose value is null throws here; the exception is caught, so
                        // that key is skipped and the rest are still copied.
                        data.put(key, bundle.get(key).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                newIntent.putExtra("data", data);
                setIntent(newIntent);
                getShowFromLink(uri);
            }
        }
    }

    /**
     * Routes a link to a screen. Null links and launches from the recents list are ignored, so an
     * old link stored in the intent is not replayed.
     */
    public void getShowFromLink(Uri uri) {

        if (uri == null) {
            return;
        }

        if (AppUtil.launchedFromRecents(this)) {
            return;
        }

        TimberUtil.d("getShowFromLink in = " + uri);

        Intent intent = getIntent();
        // A dynamic link is handed to SchemeManager with the visible detail web view when there is
        // one, then the intent is replaced with an empty one so the same link is not handled
        // twice.
        if (intent.getBooleanExtra("FIREBASE_DYNAMIC_LINK", false)) {
            Fragment currentFragment = getVisibleFragment();
            if (currentFragment instanceof WebDetailFragment) {
                WebDetailFragment detailFragment = (WebDetailFragment) currentFragment;
                mWebView = detailFragment.getWebView();
            }

            SchemeManager.handleDynamicLink(this, mWebView, uri.toString());
            setIntent(new Intent());
        } else {
            String scheme = uri.getScheme();
            String deepLinkPath = uri.getHost();
            if (!TextUtils.isEmpty(scheme)) {
                // Three custom schemes share one table keyed by host; an empty host or an unlisted
                // host does nothing. Links with any other non-empty scheme go to the system viewer
                // at the end of this method.
                if (scheme.equals("interparkbook") || scheme.equals("interparkapp") || scheme.equals("interparknbook")) {
                    if (TextUtils.isEmpty(deepLinkPath)) {
                        return;
                    }

                    switch (deepLinkPath) {
                        case "main":
                            // In detail mode a HomeActivity is started with CLEAR_TOP and
                            // SINGLE_TOP, bringing an existing instance in the task to the front
                            // and clearing those above it.
                            if (isDetailActivity) {
                                Intent intentMain = new Intent(HomeActivity.this, HomeActivity.class);
                                intentMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intentMain);
                            } else {
                                goDefaultHome();
                            }
                            break;
                        case "product":
                            // The pn parameter is appended as is; for example product?pn=123 opens
                            // the detail URL with "?prdNo=123".
                            String prdNo = uri.getQueryParameter("pn");
                            goDetailWebView(Config.DETAILGOOD_URL + "?prdNo=" + prdNo);
                            break;
                        case "cart":
                            goDetailWebView(Config.BOOKCART_URL);
                            break;
                        case "search":
                            String qu = uri.getQueryParameter("kd");

                            try {
                                // The keyword is form-encoded, so "a b" becomes "a+b" before it is
                                // appended to the search URL.
                                qu = URLEncoder.encode(qu, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            goDetailWebView(Config.SEARCH_URL + qu);
                            break;
                        case "myorder":
                            goDetailWebView(Config.ORDER_URL);
                            break;
                        case "mypage":
                        case "my":
                            goDetailWebView(Config.MYPAGE_URL);
                            break;
                        case "paygate":   //결제를 통한 딥링크일 경우
                            String webTmp = uri.toString();
                            // Takes everything after "paygate?", splits it on '$' and keeps the
                            // text after "url=" from the last piece containing "url". For example
                            // paygate?x=1$url=a%2Fb yields a%2Fb, decoded to a/b.
                            int comIdx = webTmp.indexOf("paygate?");
                            String[] comStr = webTmp.substring(comIdx + "paygate?".length()).split("\\$");

                            String urldecode = "";

                            for (int z = 0; z < comStr.length; z++) {
                                if (comStr[z].contains("url")) {
                                    urldecode = comStr[z].substring(comStr[z].indexOf("url=") + "url=".length());
                                }
                            }

                            try {
                                urldecode = URLDecoder.decode(urldecode, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            goDetailWebView(urldecode);
                            break;
                        case "logout":  //로그아웃 딥링크일 경우
                            goLogOut(null);
                            goDefaultHome();
                            break;
                        case "kakaolink":  //카카오톡을 통한 링크로 들어온 경우
                            // The target page is read from the query parameter named laodUrl, as
                            // spelled here.
                            String kakaoTmp = uri.getQueryParameter("laodUrl");
                            goDetailWebView(kakaoTmp);
                            break;

                        case "login":   //로그인을 통한 딥링크일 경우
                            // Login is started only when not already logged in; its outcome goes
                            // to loginResultLauncher.
                            if (!LoginManager.isLogin())
                                LoginManager.callLoginActivity(this, loginResultLauncher);
                            break;
                        case "popup":   //팝업을 통한 딥링크일 경우
                            String serverAddress = "";
                            String dir = "";
                            String title = "";

                            // The url parameter wins over link; both the target and the title are
                            // URL-decoded, and when decoding throws, for example on a malformed
                            // escape, the raw values are passed instead.
                            isPopUp = true;

                            serverAddress = uri.getQueryParameter("url");
                            dir = uri.getQueryParameter("link");
                            title = uri.getQueryParameter("title");

                            String encodedLink = "";
                            String finLink = "";


                            if (TextUtils.isEmpty(serverAddress)) {
                                finLink = !TextUtils.isEmpty(dir) ? dir : "";
                            } else {
                                finLink = serverAddress;
                            }

                            if (!TextUtils.isEmpty(title)) {
                                encodedLink = title;
                            }

                            try {
                                ActivityManager.callWebPopupActivity(this, baseActivityLauncher, URLDecoder.decode(finLink, "UTF-8"), URLDecoder.decode(encodedLink, "UTF-8"));
                            } catch (Exception e) {
                                ActivityManager.callWebPopupActivity(this, baseActivityLauncher, finLink, encodedLink);
                            }

                            break;
                        case "link":    //사용자가 원하는 URL 을 연결할 경우
                            String linkUrl = "";
                            String linkTmp = uri.getQueryParameter("url");
                            String getLinkTmp = uri.getQueryParameter("link");

                            // The url parameter wins over link; an absent pair leaves an empty
                            // string, which is still passed on.
                            if (!TextUtils.isEmpty(linkTmp)) {
                                linkUrl = linkTmp;
                            } else if (!TextUtils.isEmpty(getLinkTmp)) {
                                linkUrl = getLinkTmp;
                            }

                            try {
                                goToLinkWebview(URLDecoder.decode(linkUrl, "UTF-8"));
                            } catch (UnsupportedEncodingException e) {
                                goToLinkWebview(linkUrl);
                            }
                            break;
                        case "external": //외부 앱으로 오픈할 경우
                            String externalTmp = uri.getQueryParameter("url");
                            Uri externaluri = null;
                            try {
                                // The url parameter is trimmed, decoded and opened by whatever app
                                // handles it.
                                externaluri = Uri.parse(URLDecoder.decode(externalTmp.trim(), "UTF-8"));
                            } catch (UnsupportedEncodingException e) {
                                externaluri = Uri.parse(externalTmp.trim());
                            }
                            Intent externalIntent = new Intent(Intent.ACTION_VIEW, externaluri);
                            startActivity(externalIntent);
                            break;

                        case "msgdetail":  //메세지 목록으로 들어오는 경우
                            try {
                                // The message list opens after a 200 ms delay, while "notilist"
                                // below opens it at once.
                                ih.sendEmptyMessageDelayed(NOTILIST, 200);
                            } catch (Exception e) {
                                TimberUtil.e("getShowFromLink: " + e);
                            }
                            break;

                        case "notilist":
                            if (ih != null) {
                                ih.sendEmptyMessage(NOTILIST);
                            }
                            break;
                        case "notification":
                            // Notification details open only for a logged-in user, from the map
                            // stored in the intent by getFcmMessageData.
                            if (LoginManager.isLogin()) {
                                if (getIntent() != null) {
                                    HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("data");
                                    getNotiDetail(map);
                                }
                            }
                            break;
                        case "runbacodescan":
                            runBarcodeSearch(true, false, false);
                            break;
                    }
                } else {
                    // Links with any other non-empty scheme are handed to the system to open.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString())));
                }
            }
        }
    }

    /**
     * Runs three page scripts in order, back, barcode back, then navigation to the closebacode
     * scheme, and clears both back flags. Nothing happens without a bound web view, and unlike
     * closeSearch it does not re-bind to the visible fragment.
     */
    public void loadhardkey() {
        if (mWebView != null) {
            mWebView.loadUrl("javascript:comm_process.appHardBack();");

            mWebView.loadUrl("javascript:comm_process.barcode_back();");
            mWebView.loadUrl("javascript:location.href='interparknbook://closebacode';");
            isBarcodeBack = false;
            isHardback = false;
        }
    }

    /**
     * Re-binds mWebView to the visible fragment first, so the close scripts reach the page that is
     * actually showing.
     */
    public void closeSearch() {
        Fragment currentFragment = getVisibleFragment();
        if (currentFragment instanceof BookHomeFragment) {
            BookHomeFragment currentFragment2 = (BookHomeFragment) currentFragment;
            mWebView = currentFragment2.contentWeb;
        } else if (currentFragment instanceof WebDetailFragment) {
            WebDetailFragment currentFragment2 = (WebDetailFragment) currentFragment;
            mWebView = currentFragment2.getWebView();
        }

        if (mWebView != null) {
            mWebView.loadUrl("javascript:comm_process.barcode_back();");

            isBarcodeBack = false;
            // The navigation is wrapped in a named function declared and called in the same
            // script.
            mWebView.loadUrl("javascript:function closeBarcodePopUp(){location.href='interparknbook://closebacode'}; closeBarcodePopUp();");
        }
    }

    /**
     * Builds a GET URL on the used-market link with fixed paging, page 1, 10 rows and display
     * number 0. The search text and target are encoded as EUC-KR, not UTF-8, before being
     * appended; digit-only barcodes pass through unchanged.
     */
    public void sendUsedLinkPost1(String bar, String tp) {
        String openUrl = Config.UsedLink;
        openUrl += "&sc.page=1&sc.row=10&sc.dispNo=0";
        String cond_param = null;
        String trgt_param = null;

        try {
            cond_param = URLEncoder.encode(bar, "EUC-KR");

            trgt_param = URLEncoder.encode(tp, "EUC-KR");

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        openUrl += "&sc.searchTp=01&sc.searchWd=" + cond_param;

        openUrl += "&sc.searchTarget=" + trgt_param;

        initWebView(openUrl, "GET", "", MAIN_WEB);
    }

    /**
     * Maps the search-type code to a target label and chooses the path. With the hard-back flag
     * set, the query goes through sendUsedLinkPost; otherwise it loads the used-market URL. A null
     * query, or a code not listed, does nothing.
     */
    public void goUsedMarketSearch(String bar, int tp, boolean isUsedhardbackBtn) {
        if (bar == null) return;

        if (tp == USEDBARCODEAUTO) {
            if (isUsedhardbackBtn) {
                // For auto barcode searches with the flag set, the page's back handling runs
                // first.
                loadhardkey();
                sendUsedLinkPost(bar, "autoSearchUsed", null);
            } else {
                sendUsedLinkPost1(bar, "autoSearchUsed");
            }
        } else if (tp == USEDBARCODEAUTO) {
            if (isUsedhardbackBtn) {
                sendUsedLinkPost(bar, "barcodeScenUsed", null);
            } else {
                sendUsedLinkPost1(bar, "barcodeScenUsed");
            }
        } else if (tp == USEDBARCODEMANUAL) {
            if (isUsedhardbackBtn) {
                sendUsedLinkPost(bar, "barcodeInputUsed", null);
            } else {
                sendUsedLinkPost1(bar, "barcodeInputUsed");
            }
        } else if (tp == SEARCH_KEYWORD_APPBOOK) {
            if (isUsedhardbackBtn) {
                sendUsedLinkPost(bar, "SEARCH_KEYWORD_APPBOOK", null);
            } else {
                sendUsedLinkPost1(bar, "SEARCH_KEYWORD_APPBOOK");
            }
        } else if (tp == USEDSEARCHBOOK) {
            if (isUsedhardbackBtn) {
                sendUsedLinkPost(bar, "SEARCH_KEYWORD_APPBOOK", null);
            } else {
                sendUsedLinkPost1(bar, "SEARCH_KEYWORD_APPBOOK");
            }
        }
    }

    /**
     * Always triggers the page's back handler first. A non-blank category loads the search link
     * with qu and lt parameters in the main web view, so "a b" with category x gives
     * "?qu=a+b&lt=x". Otherwise the ISBN-checked search opens as a detail page.
     */
    public void sendUsedLinkPost(String search, String target, String category) {
        if (mWebView != null) {
            mWebView.loadUrl("javascript:comm_process.appHardBack();");
        }

        if (category != null && category.trim().length() > 0) {
            String openUrl = Config.SearchLink;
            String cond_param = null;
            try {
                cond_param = URLEncoder.encode(search, "UTF-8");
                URLEncoder.encode(target, "UTF-8");

            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            openUrl += "?qu=" + cond_param + "&lt=" + category;

            initWebView(openUrl, "GET", "", MAIN_WEB);
        } else {
            String openUrl = Config.SEARCH_URL;
            String cond_param = null;
            try {
                cond_param = URLEncoder.encode(search, "UTF-8");
                URLEncoder.encode(target, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            openUrl += cond_param + "&isbnchkyn=Y";

            goDetailWebView(openUrl);
        }
    }

    /**
     * Only MAIN_WEB requests are handled. With no bound web view, the home screen or an unknown
     * screen gets a new detail fragment, while a visible detail fragment has its web view bound
     * and loaded; an existing binding is loaded directly.
     */
    public void initWebView(String uri, String method, String postData, int what) {
        if (what == MAIN_WEB) {
            if (mWebView == null) {
                Fragment currentFragment = getVisibleFragment();
                if (currentFragment instanceof BookHomeFragment) {
                    fragmentTransaction(WebDetailFragment.newInstance(uri), "FRAGMENT2");
                } else if (currentFragment instanceof WebDetailFragment) {
                    WebDetailFragment currentFragment2 = (WebDetailFragment) currentFragment;
                    mWebView = currentFragment2.getWebView();
                    mWebView.loadUrl(uri);
                    BrazeUtil.setBrazeInAppMessageWebView(mWebView);
                } else {
                    fragmentTransaction(WebDetailFragment.newInstance(uri), "FRAGMENT2");
                }
            } else {
                mWebView.loadUrl(uri);
            }
        }
    }
    /**
     * Requests free-form recognition in the device's default locale; when no activity can handle
     * the request, the SEARCH_APP_NOT_INSTALL dialog is shown instead.
     */
    public void voiceSearching() {
        // 구글 음성 검색창 호출
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "검색어를 말해주세요.");


        try {
            startActivityForResultLaunch(voiceSearchLauncher, intent);

        } catch (ActivityNotFoundException e) {


            showDialog(SEARCH_APP_NOT_INSTALL);
        }

    }

    /**
     * Any other result code that carries data is treated as a match list. The first entry, which
     * recognizers rank highest, is URL-encoded and opened as a search page; an empty list shows
     * the no-result toast.
     */
    private final ActivityResultLauncher<Intent> voiceSearchLauncher = registerForActivityResult(
            new SystemCheckActivityForResult(),
            result -> {
                if (result == null) return;

                if (result.getResultCode() == 1) { // 인식 결과 없음
                    Toast.makeText(this, R.string.label_search_noResult, Toast.LENGTH_LONG).show();
                } else if (result.getResultCode() == 3) { // 서버 오류
                    Toast.makeText(this, R.string.label_voice_result_server_error, Toast.LENGTH_LONG).show();
                } else if (result.getData() != null) {
                    Intent data = result.getData();
                    ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (matches != null && matches.size() > 0) {
                        String encodeStr = null;

                        try {
                            encodeStr = URLEncoder.encode(matches.get(0), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                        }

                        goDetailWebView(Config.SEARCH_URL + encodeStr);
                    } else {
                        Toast.makeText(this, R.string.label_search_noResult, Toast.LENGTH_LONG).show();
                    }
                }
            });

    private void imageUploadDialog() {
        // Later requests reuse the dialog built on the first call and show it only if the activity
        // is not finishing.
        if (imageDialog != null) {
            if (!isFinishing()) {
                imageDialog.show();
            }
        } else {
            final String[] items = new String[]{getString(R.string.take_photo), getString(R.string.pick_photo), getString(R.string.cancel)};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.image_post);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    switch (item) {
                        case 0: //카메라로 촬영
                            InterparkCameraActivity.Builder builder = new InterparkCameraActivity.Builder(HomeActivity.this);

                            // 디폴트 크롭 설정
                            // 자동 촬영 설정 (자동 촬영 => true : 즉시 촬영 / false: 수동 촬영)
                            // 리턴 값은 string 형으로 절대 경로입니다.
                            builder.isDefaultCrop(true).isDefaultCamera(true).setBuildConfigAppId("com.valmefen.app")
                                    .setExtraKey("image_path").start(homeActivityResultLauncher);
                            break;
                        case 1:    //갤러리 선택
                            InterparkGalleryActivity.Builder galleryBuilder = new InterparkGalleryActivity.Builder(HomeActivity.this);

                            // 다중선택 옵션
                            galleryBuilder.multiPic(false).setLimitPickCount(1)
                                    .setDefaultCrop(true)   // 디폴트 크롭 설정
                                    .setPickData(null)
                                    .setShowItemCount(4)    // 가로 아이템 갯수 설정
                                    .setBuildConfigAppId("com.valmefen.app")
                                    .setPickCountColor(Color.parseColor("#FFFFFF"))
                                    .setExtraKey("single_pick_data")
                                    .start(homeActivityResultLauncher);

                            break;
                        case 2:
                            dialog.cancel();
                            break;
                    }
                }
            });

            imageDialog = builder.create();
            if (!isFinishing()) {
                imageDialog.show();
            }
        }
    }

    /**
     * Also receives the return from the app settings screen opened by permissionDenyInfoDialog;
     * such results carry neither image extra and are ignored. Only RESULT_OK with data is used,
     * and the camera path is checked before the gallery list.
     */
    private final ActivityResultLauncher<Intent> homeActivityResultLauncher = registerForActivityResult(
            new SystemCheckActivityForResult(),
            result -> {
                if (result == null) return;
                if (result.getData() != null && result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                    if (data.getStringExtra("image_path") != null) {
                        String path = data.getStringExtra("image_path");
                        if (!TextUtils.isEmpty(path)) {
                            someOutputFile = new File(path);
                            ih.sendEmptyMessage(IMAGEUPLOAD);
                        }
                    } else if (data.getStringArrayListExtra("single_pick_data") != null) {
                        ArrayList<String> pickData = data.getStringArrayListExtra("single_pick_data");
                        if (pickData != null && pickData.size() > 0) {
                            if (!TextUtils.isEmpty(pickData.get(0))) {
                                someOutputFile = new File(pickData.get(0));
                                ih.sendEmptyMessage(IMAGEUPLOAD);
                            }
                        }
                    }
                }
            });

    /**
     * Shrinks the picked image until it is at most 1 MiB, uploads it as multipart, and reports the
     * uploaded URL or 'fail' to the page through app.setImgUrl. Does nothing when no file is set
     * or the file is missing.
     */
    private void uploadImage() {
        try {
            int count = 0;
            int degree = 0;

            // 파일 용량이 1M를 넘는 동안 이미지를 다시 처리하여 줄임
            if (someOutputFile != null && someOutputFile.exists()) {
                // The loop runs at least once, so even small images are reprocessed with degree 0.
                // Each pass raises count; for example a 3 MB file is processed with degree 2, and
                // if the result is 1.5 MB a second pass with count 1 follows, then the loop stops
                // once the result drops under 1 MiB.
                do {
                    if (someOutputFile.length() > 1048576) {
                        degree = 2;
                    }

                    someOutputFile = CaptureUtil.getRotationBitmap(someOutputFile, "BookDiary", degree, count, this);
                    count++;
                    // A null or missing result from the helper ends both the loop and the upload.
                    if (someOutputFile == null || !someOutputFile.exists()) {
                        break;
                    }
                } while (someOutputFile.length() > 1048576);

                if (someOutputFile == null || !someOutputFile.exists()) {
                    return;
                }

                if (!isFinishing()) {
                    mProgressDialog = ProgressDialog.show(this, null, "이미지 업로드 중...", false);
                }

                // A null media type sends the bytes under form field "file1" without a content
                // type of their own.
                RequestBody requestFile = RequestBody.create(null, someOutputFile);
                MultipartBody.Part body = MultipartBody.Part.createFormData(
                        "file1", someOutputFile.getName(), requestFile);

                NetworkService.getPostImageApi().uploadImage(body).enqueue(new retrofit2.Callback<UploadImage>() {
                    @Override
                    public void onFailure(Call<UploadImage> call, Throwable t) {
                        t.getLocalizedMessage();
                        AppUtil.evaluteScript(mWebView, "app.setImgUrl('fail')");

                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(Call<UploadImage> call, Response<UploadImage> response) {
                        try {
                            if (response != null && response.isSuccessful()) {
                                // Success needs resCode "200" and exactly one uploaded entry,
                                // whose uploadFileUrl is passed to the page inside single quotes;
                                // anything else sends 'fail'.
                                if (response.body().resCode != null && response.body().resCode.equals("200")) {
                                    if (response.body().resData == null || response.body().resData.size() != 1) {
                                        AppUtil.evaluteScript(mWebView, "app.setImgUrl('fail')");
                                    } else {
                                        AppUtil.evaluteScript(mWebView,
                                                "app.setImgUrl('" + response.body().resData.get(0).uploadFileUrl + "')");
                                    }
                                } else {
                                    AppUtil.evaluteScript(mWebView, "app.setImgUrl('fail')");
                                }
                            }
                        } catch (Exception e) {
                            e.getLocalizedMessage();
                            AppUtil.evaluteScript(mWebView, "app.setImgUrl('fail')");
                        }

                        // The progress dialog is dismissed after any response, including one that
                        // threw while being read.
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With permission, pushes the search screen tagged "SEARCHMAIN" with the given auto-run and
     * dialog flags; without it, explains the denial and offers the app's settings screen.
     */
    public void runBarcodeSearch(boolean isPermitted, boolean isAutoRun, boolean isShowDialog) {
        if (isPermitted) {
            fragmentTransaction(SearchMainFragment.newInstance(isAutoRun, 0, isShowDialog), "SEARCHMAIN");
        } else {
            permissionDenyInfoDialog(getString(R.string.permission_deny_info, "카메라"));
        }
    }

    /**
     * Both permission launchers open the search screen on grant; the first auto-runs the scanner,
     * the second shows its dialog instead.
     */
    public ActivityResultLauncher<String> barcodeCameraPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), isGranted -> runBarcodeSearch(isGranted, true, false));

    public ActivityResultLauncher<String> barcodeUsedCameraPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), isGranted -> runBarcodeSearch(isGranted, false, true));

    private void permissionDenyInfoDialog(String message) {
        if (!isFinishing()) {
            new AlertDialog.Builder(this).setMessage(message)
                    .setPositiveButton("설정으로 이동", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The "package:" URI selects this app's own details page in system
                            // settings.
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivityForResultLaunch(homeActivityResultLauncher, intent);
                            dialog.dismiss();
                        }
                    }).setNegativeButton("취소", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }
    }

    /**
     * A link into the service's /main/ page is reopened on the home screen by passing its query to
     * the page's goMenu function. For example ".../main/?tab=1" gives goMenu("tab=1"); a /main/
     * link without "?" opens as a detail page.
     */
    private void goToLinkWebview(String requsrl) {
        try {
            if (requsrl.contains(Config.SERVICE_URL + "/main/")) {
                String[] mUrl = requsrl.split(Config.SERVICE_URL + "/main/\\?");
                if (mUrl != null && mUrl.length > 1) {
                    // The query is quoted and its '%' escaped the same way as in goDetailWebView.
                    goHomeAndLoadUrl("javascript:goMenu(" + JSONObject.quote(mUrl[1]).replace("%", "%25") + ");");
                } else {
                    goDetailWebView(requsrl);
                }
            } else {
                goDetailWebView(requsrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The close button goes back, then runs the same barcode close scripts as closeSearch.
        if (id == R.id.btnclose) {
            onBackPressed();
            if (mWebView != null) {
                mWebView.loadUrl("javascript:comm_process.barcode_back();");
                isBarcodeBack = false;
                mWebView.loadUrl("javascript:function closeBarcodePopUp(){location.href='interparknbook://closebacode'}; closeBarcodePopUp();");
            }
        } else if (id == R.id.searchImageView) {
            if (mWebView != null) {
                // The search icon activates the page's search header, binding the visible
                // fragment's web view first when none is bound.
                mWebView.loadUrl("javascript:schHeadActivate(true);");
            } else {
                Fragment currentFragment = getVisibleFragment();
                if (currentFragment instanceof BookHomeFragment) {
                    BookHomeFragment currentFragment2 = (BookHomeFragment) currentFragment;
                    mWebView = currentFragment2.contentWeb;
                } else if (currentFragment instanceof WebDetailFragment) {
                    WebDetailFragment currentFragment2 = (WebDetailFragment) currentFragment;
                    mWebView = currentFragment2.getWebView();
                }

                mWebView.loadUrl("javascript:schHeadActivate(true);");


            }
        }
    }

    /**
     * Clears the stored shutdown link and image before fetching, so a failed request leaves no
     * stale banner. On success, only the first list item is stored, and only when its display end
     * date still allows showing it.
     */
    private void shutdownPopupData() {
        Config.setShutdownAdLink(this, "");
        Config.setShutdownAdImage(this, "");

        NetworkService.getBookApi().callShutDownBanner().enqueue(new retrofit2.Callback<ResponseLoginBanner>() {
            @Override
            public void onResponse(@NonNull Call<ResponseLoginBanner> call, @NonNull Response<ResponseLoginBanner> response) {
                if (response.isSuccessful()) {
                    ResponseLoginBanner bannerItem = response.body();
                    if (bannerItem != null
                            && bannerItem.resData != null
                            && bannerItem.resData.list != null
                            && bannerItem.resData.list.size() > 0) {
                        LoginBannerListItem item = bannerItem.resData.list.get(0);
                        // 노출 가능한 기간일 때만 배너 정보를 저장
                        if (Config.isShotdownVisible(item.dispEdts)) {
                            Config.setShutdownAdLink(HomeActivity.this, item.linkUrl);
                            Config.setShutdownAdImage(HomeActivity.this, item.imgUrl);
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseLoginBanner> call, @NonNull Throwable t) {
            }
        });
    }

}
