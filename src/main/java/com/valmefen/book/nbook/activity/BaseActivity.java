/*
 * Provides the shared screen behaviour for the app's activities. On create it checks the WebView,
 * then sets the subclass layout, a location helper and the rooted-device check. Fragments are
 * stacked in R.id.screen_default_container, and back presses go, in order, to a registered
 * listener, the fragment back stack, a shutdown popup or a double-press exit. WebView file-chooser
 * requests pass through a storage-permission check to a system picker, and the pending callback is
 * kept in a field until the picker result arrives. Result launchers handle returns from the login
 * screen and other activities; a back-stack pop that fails is deferred to onResume through
 * clearBackStack.
 */
package com.valmefen.book.nbook.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valmefen.app.R;
import com.valmefen.book.nbook.BookApplication;
import com.valmefen.book.nbook.Config;
import com.valmefen.book.nbook.fragment.BookHomeFragment;
import com.valmefen.book.nbook.fragment.OnBackPressedListener;
import com.valmefen.book.nbook.fragment.PushListFragment;
import com.valmefen.book.nbook.fragment.WebDetailFragment;
import com.valmefen.book.nbook.utility.LocationManager;
import com.valmefen.book.nbook.utility.LoginManager;
import com.valmefen.book.nbook.view.ShutdownAdPopup;
import com.valmefen.noticenter.NotiCenterManager;
import com.valmefen.noticenter.model.ResponsePushDevice;
import com.valmefen.noticenter.util.EditConfigListener;
import com.valmefen.webclient.WebViewManager;
import com.valmefen.widget.permission.PermissionManager;
import com.velnoren.library.network.systemcheck.periodicinspection.SystemCheckActivityForResult;
import com.velnoren.library.network.systemcheck.periodicinspection.SystemCheckerActivity;

import java.util.List;

import kotlin.Unit;

/**
 * 액티비티의 기본적인 기능을 담당합니다.
 */
public abstract class BaseActivity extends SystemCheckerActivity {

    /**
     * Ids for the legacy showDialog/onCreateDialog mechanism; ID_ERROR is 1004, one above the
     * progress id, so the two cases never collide.
     */
    private static final int ID_PROGRESS_SETUP = 1003;
    private static final int ID_ERROR = ID_PROGRESS_SETUP + 1;

    private static final String WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_MESSAGE = "파일을 다운로드 받기 위해서는 파일 및 미디어(저장공간) 접근 권한이 필요합니다. 설정으로 이동하여 파일 및 미디어 권한을 허용해주세요.";

    public Toolbar mToolBar;

    TextView titleTextView;
    ImageView homeTitleImage;

    ImageView leftIconView, rightIconView, cornerImageView;

    /**
     * Chooses the back behaviour once there is no listener and no back stack: false gives the
     * root-screen shutdown popup or double-press exit, true just closes the activity.
     */
    protected boolean isDetailActivity = false;

    protected abstract int getTitleToolBar();

    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
     * the first press always show the toast.
     */
    private long lastBackPressedTime = 0;

    public WebView mWebView;
    public boolean isPopUp = false;
    public boolean isBarcodeBack = false;
    public boolean isHardback = false;

    public String err_msg;

    /**
     * Set when popping the back stack throws IllegalStateException; onResume then performs the pop
     * and resets the flag.
     */
    private boolean clearBackStack = false;
    /**
     * The chooser result handler answers whichever of these two callbacks is pending and then
     * nulls it, so each WebView request gets a single reply.
     */
    private ValueCallback<Uri> valueCallback; // openFileChooser 용
    private ValueCallback<Uri[]> valueCallbacks; // onShowFileChooser 용
    private ShutdownAdPopup shutdownAdPopup = null;

    public static final String FRAGMENT_HOME_ = "fragment_default";
    public static final String FRAGMENT_INTRO = "fragment_intro";

    protected BookApplication mApp;

    protected LocationManager mLocationManager;

    /**
     * Holds the last fragment reported through setTopFragment.
     */
    private Fragment topFragment;

    /**
     * shutdown ad popup
     */
    private void showShutdownPopup() {
        // Created lazily once and reused; the isShowing check keeps repeated back presses from
        // showing it twice.
        if(shutdownAdPopup == null) shutdownAdPopup = new ShutdownAdPopup(BaseActivity.this);
        if(!shutdownAdPopup.isShowing()) shutdownAdPopup.show();
    }

    /**
     * Load new fragment
     *
     * @param fragment will be load
     * @param tag      will be set to fragment to use manage fragment stake.
     */
    public void fragmentTransaction(Fragment fragment, String tag) {
        // Uses add rather than replace, so earlier fragments stay underneath. The same tag is used
        // as both the fragment tag and the back-stack entry name, which lets onBackPressed find
        // the fragment again with findFragmentByTag. Committing with state loss allowed lets this
        // run after state is saved.
        if (fragment == null || isFinishing()) return;
        getSupportFragmentManager().beginTransaction().add(R.id.screen_default_container, fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
    }

    public ImageView getHometitleImageView() {
        return homeTitleImage;
    }

    public TextView getTextTitleView() {
        return titleTextView;
    }

    /**
     * Scans in the manager's list order and keeps the last visible match, so it returns the most
     * recently listed visible fragment, or null when none is visible.
     */
    public Fragment getVisibleFragment() {
        Fragment temp = null;
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible()) {
                temp = fragment;
            }
        }
        return temp;
    }

    /**
     * Resets the container to a single home screen. It pops the whole back stack, removes every
     * tagged fragment immediately, then adds a fresh BookHomeFragment under FRAGMENT_HOME_.
     * Untagged fragments are left in place.
     */
    public void goDefaultHome() {
        try {
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (IllegalStateException e) {
            // The pop cannot run in the current state, so it is retried in onResume.
            clearBackStack = true;
        }

        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.getTag() != null) {
                    // commitNow removes the fragment synchronously, so the new home fragment added
                    // below is not stacked over stale ones.
                    getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
                }
            }
        }

        getSupportFragmentManager().beginTransaction().add(R.id.screen_default_container, new BookHomeFragment(), FRAGMENT_HOME_).commitNowAllowingStateLoss();
    }

    /**
     * Does the same reset as goDefaultHome, but builds the home fragment through newInstance with
     * the given URL.
     */
    public void goHomeAndLoadUrl(String home_url) {

        try {
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (IllegalStateException e) {
            clearBackStack = true;
        }

        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.getTag() != null) {
                    getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
                }
            }
        }

        getSupportFragmentManager().beginTransaction().add(R.id.screen_default_container, BookHomeFragment.newInstance(home_url), FRAGMENT_HOME_).commitNowAllowingStateLoss();
    }

    /**
     * 로그인 페이지로 이동.
     */
    public void goToLogin() {
        // 로그인 페이지 오픈.
        Intent intent = new Intent(this, LoginActivity.class);

        // With CLEAR_TOP, if LoginActivity is already in the task, the activities above it are
        // closed instead of a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Launched through a result launcher so that loginPushEventLauncher can sync notification
        // settings when login returns RESULT_OK.
        loginPushEventLauncher.launch(intent);
    }

    /**
     * isBackBute true skips the fragment listener and goes straight to the activity-level
     * handling. Any exception in the chain is caught and only printed, so a failing back press
     * does nothing.
     */
    public void onBackPressed(boolean isBackBute) {

        try {
            // BaseFragment 관련 onKeyBackPressed 우선 처리
            if (mOnKeyBackPressedListener != null && !isBackBute) {
                // 내가 구현한 onBackPressed()를 호출하고 finish()는 호출되지 않음
                mOnKeyBackPressedListener.onBackPressed();
            } else if (this instanceof WebPopupActivity) {
                // 팝업 액티비티의 경우.
                // 그냥 종료 처리
                super.onBackPressed();
            } else if (getSupportFragmentManager().getBackStackEntryCount() > 0 && !isFinishing()) {
                // fragment backstack 처리
                getSupportFragmentManager().popBackStackImmediate();
                // After the pop, the newly exposed fragment gets onAttach and
                // setUserVisibleHint(true) so it can act as visible again.
                int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
                if (backStackCount > 0) {
                    // BackStak의 최상단의 값을 가져와서 실제 Fragment를 setUserVisibleHint(true)로 설정한다.
                    FragmentManager.BackStackEntry backStackName = getSupportFragmentManager().getBackStackEntryAt((getSupportFragmentManager().getBackStackEntryCount() - 1));
                    // This works because fragmentTransaction uses the same string for the
                    // back-stack name and the fragment tag.
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(backStackName.getName());
                    if (fragment != null) {
                        fragment.onAttach(this);
                        fragment.setUserVisibleHint(true);
                    }
                } else {
                    // 0개 일때는 add나 replce로 add 된 값들을 가져와서 처리한다.
                    Fragment fragment = null;
                    // With no back-stack entries left, it walks fragments from the last added
                    // backward, skipping fragments whose tag starts with Glide's manager prefix,
                    // to find the topmost app fragment.
                    int count = getSupportFragmentManager().getFragments().size() - 1;
                    while (fragment == null && count > -1) {
                        fragment = getSupportFragmentManager().getFragments().get(count);
                        if (fragment.getTag().startsWith("com.bumptech.glide.manager")) {
                            count--;
                            fragment = null;
                        }
                    }
                    if (fragment != null) {
                        fragment.onAttach(this);
                        fragment.setUserVisibleHint(true);
                    }
                }
            } else if (!isDetailActivity) { // 기본 홈 인 경우에는? (다른 액티비티에서 새로 열 수 있으므로 isDetailActivity값이 default == false)

                // 셧다운/퇴출 팝업 노출
                if (!TextUtils.isEmpty(Config.getShutdownAdLink(this)) && Config.isShutdownDayLater(this)) {
                    // Shown instead of the exit flow when a shutdown ad link is configured and
                    // Config.isShutdownDayLater returns true; back cannot close the root screen
                    // while both hold.
                    showShutdownPopup();
                } else {
                    // 2초 이내에 백버튼 두번클릭시 종료
                    if (System.currentTimeMillis() - lastBackPressedTime < 2000) {
                        // Example: a press at t=10000 stores the time and shows the toast; a
                        // second press at 11500 gives 1500 < 2000 and finishes. A second press at
                        // 12500 would instead show the toast again and store 12500.
                        super.onBackPressed();
                    } else {
                        lastBackPressedTime = System.currentTimeMillis();
                        Toast.makeText(this, "'뒤로' 버튼을 한번 더 누르시면, 앱이 종료됩니다. ", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {  // 다른 액티비티에서 열린 경우라면 무조건 백버튼 처리해서 닫아줌
                // Activities opened as details close on back without a confirmation.
                super.onBackPressed();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 페이지 로딩에는 꼭 webview가 있어야 하므로 webview 체크.
        if (!WebViewManager.checkWebView(this)) return;

        // Runs only when checkWebView passes; otherwise onCreate returns early, no layout is set,
        // and mApp and mLocationManager stay null.
        mApp = (BookApplication) this.getApplication();
        setContentView(setLayoutResourceIdentifier()); //Set Xml
        mLocationManager = new LocationManager(this, null);
        mLocationManager.setActivity(this);
        setFxShield(R.string.app_name, R.string.intro_msg_is_rooted);
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {

        Dialog dialog = null;
        Resources res = getResources();

        switch (id) {
            case ID_PROGRESS_SETUP: {
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("진행중입니다.");
                progressDialog.setIndeterminate(true);
                // Not cancelable, so only code can dismiss it.
                progressDialog.setCancelable(false);

                dialog = progressDialog;
                break;
            }
            case ID_ERROR: {
                dialog = new AlertDialog.Builder(this)
                        .setMessage(err_msg)
                        .setPositiveButton(res.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dismissDialog(ID_ERROR);
                            }
                        })
                        .create();
                break;
            }
            // Handles a dialog id defined in HomeActivity; the OK button has no listener and just
            // closes the dialog.
            case HomeActivity.SEARCH_APP_NOT_INSTALL: {
                dialog = new AlertDialog.Builder(this)
                        .setMessage(res.getString(R.string.search_app_not_install))
                        .setPositiveButton(res.getString(R.string.btn_ok), null)
                        .create();
                break;
            }
            default: {
                // Unknown ids fall through to the parent class.
                dialog = super.onCreateDialog(id, args);
                break;
            }
        }
        return dialog;
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mWebView != null) {
            // Pauses the WebView along with the activity; onResume resumes it.
            mWebView.onPause();
        }
    }


    @Override
    protected void onResume() {

        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
        // Performs the pop deferred by goDefaultHome or goHomeAndLoadUrl, now that the activity is
        // resumed.
        if (clearBackStack) {
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            clearBackStack = false;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key passes false so the fragment listener gets the first chance.
        onBackPressed(false);
    }

    /**
     * Returns true only when permission is already granted and the picker launched; false tells
     * the WebView no chooser was shown. A missing permission is requested through
     * requestFileChooserPermissionLauncher, and the lambda shows the settings dialog.
     */
    public boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (PermissionManager.checkPermission(this, PermissionManager.getExternalStoragePermissionGroup(), requestFileChooserPermissionLauncher, (activity, permissions) -> {
            PermissionManager.showMoveToSettingDialog(activity, getString(R.string.read_storage_permission_request_message));
            return Unit.INSTANCE;
        })) {
            try {
                // Stored before launching so the result handler can deliver to it.
                valueCallbacks = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                chooserResultLauncher.launch(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            // permission이 없는 경우 별도의 처리를 하지 않는다. (권한 동의 팝업 이후  동의한 경우에 대한 처리가 없이 다음 부터 동일한 기능을 수행해야 한다.)
            return false;
        }
    }

    /**
     * Shared by both chooser entry points. A result that is not OK delivers null, so the WebView
     * is released from the pending request; exceptions here are swallowed.
     */
    private final ActivityResultLauncher<Intent> chooserResultLauncher = registerForActivityResult(new SystemCheckActivityForResult(), result -> {
        if (result != null && valueCallbacks != null) {
            try {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    valueCallbacks.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(result.getResultCode(), result.getData()));
                } else {
                    valueCallbacks.onReceiveValue(null);
                }
                valueCallbacks = null;
            } catch (Exception e) {
            }
        }
        if (result != null && valueCallback != null) {
            try {
                // The single-Uri variant takes the data Uri from the returned intent, and gets
                // null on cancel or when no intent came back.
                Uri uri = (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) ? result.getData().getData() : null;
                valueCallback.onReceiveValue(uri);
                valueCallback = null;
            } catch (Exception e) {
            }
        }
    });
    /**
     * Reacts only to a refusal by pointing the user to settings; a grant does not reopen the
     * picker, so the user repeats the action.
     */
    private final ActivityResultLauncher<String[]> requestFileChooserPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
        if (result != null && !PermissionManager.isAllGranted(result)) {
            PermissionManager.showMoveToSettingDialog(BaseActivity.this, getString(R.string.write_storage_permission_request_message));
        }
    });

    /**
     * 파일 선택 화면을 연다.
     *
     * @param uploadMsg
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        if (PermissionManager.checkPermission(this, PermissionManager.getExternalStoragePermissionGroup(), requestFileChooserPermissionLauncher, (activity, permissions) -> {
            PermissionManager.showMoveToSettingDialog(activity, getString(R.string.read_storage_permission_request_message));
            return Unit.INSTANCE;
        })) {
            try {
                // Uses the older single-Uri callback with a generic GET_CONTENT intent: any MIME
                // type, limited by CATEGORY_OPENABLE to items that can be opened as a stream.
                valueCallback = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                chooserResultLauncher.launch(intent);
            } catch (Exception e) {
            }
        }
    }

    protected abstract int setLayoutResourceIdentifier();

    /**
     * Set by fragments; while it is non-null, it takes every system back press before the
     * activity's own handling.
     */
    private OnBackPressedListener mOnKeyBackPressedListener;

    public void setOnKeyBackPressedListener(OnBackPressedListener listener) {
        mOnKeyBackPressedListener = listener;
    }

    /**
     * Button visibility is changed only when leftIconView exists, and the right icon is then
     * assumed to exist too; other fragment types leave both icons as they were.
     */
    public void setTopFragment(Fragment fragment) {
        topFragment = fragment;

        // BookHomeFragment 는 버튼을 표시하지 않습니다.
        if (fragment instanceof BookHomeFragment && leftIconView != null) {
            leftIconView.setVisibility(View.GONE);
            rightIconView.setVisibility(View.GONE);
            // WebDetailFragment 이면 표시합니다.
        } else if (fragment instanceof WebDetailFragment && leftIconView != null) {
            leftIconView.setVisibility(View.VISIBLE);
            rightIconView.setVisibility(View.VISIBLE);
            // PushListFragment 이면 표시합니다.
        } else if (fragment instanceof PushListFragment && leftIconView != null) {
            leftIconView.setVisibility(View.VISIBLE);
            rightIconView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 위치정보 퍼미션 요청
     */
    public ActivityResultLauncher<String> fineLocationPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> { mLocationManager.setWebView(mWebView); mLocationManager.startLocationListener(isGranted); });
    /**
     * 로그인 화면에서 복귀한 결과 처리.
     */
    private final ActivityResultLauncher<Intent> loginPushEventLauncher = registerForActivityResult(new SystemCheckActivityForResult(), result -> {
        if (result == null) {
            return;
        }
        // 로그인이 성공한 시점에서 알림 서버와 설정값 Sync.
        if (result.getResultCode() == Activity.RESULT_OK && mApp != null && !TextUtils.isEmpty(LoginManager.getSeedEncryptedNo())) {
            // Syncs the device with the notification server only after a successful login that
            // yields a non-empty encrypted number, and passes that number along.
            NotiCenterManager.getInstance(getApplicationContext()).deviceCheckFirst(LoginManager.getSeedEncryptedNo(), true, true);
        }
    });
    /**
     * Result handler for child activities; on RESULT_OK it runs a script returned in the
     * PARENT_RUNJS extra inside mWebView.
     */
    protected ActivityResultLauncher<Intent> baseActivityLauncher = registerForActivityResult(new SystemCheckActivityForResult(), result -> {
        if (result == null || result.getResultCode() != Activity.RESULT_OK) {
            return;
        }
        Intent data = result.getData();
        if (data == null) {
            return;
        }
        String parent_runJs = data.getStringExtra("com.valmefen.app.PARENT_RUNJS");
        if (!TextUtils.isEmpty(parent_runJs)) {
            // Example: an extra of refresh() is loaded as javascript:refresh(); in the current
            // page.
            mWebView.loadUrl("javascript:" + parent_runJs + ";");
        }
    });

    /**
     * Shows a non-cancelable consent dialog. Both buttons call editConfigAll with true first and
     * the user's choice second, and on success they store that choice and refresh a visible
     * PushListFragment tagged FRAGMENT3.
     */
    protected void showNotificationAgreeAlert() {
        // 화면 종료되었을 경우 표시하지않는다
        if(isFinishing()) return;

        new AlertDialog.Builder(BaseActivity.this).setCancelable(false)
                .setMessage("혜택 알림 받기\n\n샘플북스의 할인,상품,이벤트 정보 알림 메시지를 받습니다.\n\n알리미에서 설정을 변경할 수 있습니다.")
                .setPositiveButton("동의", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NotiCenterManager.getInstance(getApplicationContext()).editConfigAll(true, true, new EditConfigListener() {
                            @Override
                            public void onSuccess(ResponsePushDevice responsePushDevice) {
                                // The local setting changes only on server success; onFailed
                                // leaves it as it was.
                                mApp.setNotiSetting(true);
                                PushListFragment pushListFragment = (PushListFragment) getSupportFragmentManager().findFragmentByTag("FRAGMENT3");
                                if (pushListFragment != null && pushListFragment.isVisible()) pushListFragment.notifyDataChanged();
                            }

                            @Override
                            public void onFailed(int i, Throwable throwable) {
                            }
                        });
                    }
                }).setNegativeButton("동의안함", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NotiCenterManager.getInstance(getApplicationContext()).editConfigAll(true, false, new EditConfigListener() {
                    @Override
                    public void onSuccess(ResponsePushDevice responsePushDevice) {
                        // This mirrors the agree branch, with false stored as the local
                        // notification setting.
                        mApp.setNotiSetting(false);
                        PushListFragment pushListFragment = (PushListFragment) getSupportFragmentManager().findFragmentByTag("FRAGMENT3");
                        if (pushListFragment != null && pushListFragment.isVisible()) pushListFragment.notifyDataChanged();
                    }

                    @Override
                    public void onFailed(int i, Throwable throwable) {
                    }
                });
            }
        }).create().show();
    }
}
