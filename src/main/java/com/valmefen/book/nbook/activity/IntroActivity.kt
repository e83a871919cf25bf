/*
 * Runs the launch screen: it keeps the system splash up, shows a cached promotional intro or a
 * plain logo, asks for permissions, checks the app version and then opens HomeActivity. onCreate
 * drives the flow; if the device passes the root check, the device ID decides between
 * checkPermission and nextStepAction. nextStepAction prepares the home intent and its incoming
 * URI, then asks IntroViewModel for the version result, which leads to updateDialog or notUpdate.
 * Once the view model's introAllEnd emits true, setupObserver calls goMain. The splash stays until
 * the view model's removeSplashScreen value is true, and several steps set it early so that
 * dialogs stay visible.
 */
package com.valmefen.book.nbook.activity

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.valmefen.app.R
import com.valmefen.app.databinding.ActivityIntroBinding
import com.valmefen.book.nbook.braze.BrazeUtil
import com.valmefen.book.nbook.extension.OnSplashScreenListener
import com.valmefen.book.nbook.extension.initSplashScreen
import com.valmefen.book.nbook.extension.setSplashScreenCallbacks
import com.valmefen.book.nbook.model.AppVersion
import com.valmefen.book.nbook.network.CallStatus
import com.valmefen.book.nbook.utility.AppUtil
import com.valmefen.book.nbook.utility.LoginManager
import com.valmefen.book.nbook.viewmodel.IntroViewModel
import com.valmefen.debugtool.log.TimberUtil
import com.valmefen.noticenter.NotiCenterManager
import com.valmefen.webclient.WebViewManager
import com.valmefen.widget.binding.setVisible
import com.valmefen.widget.permission.PermissionManager
import com.valmefen.widget.permission.PermissionNotiAlert
import com.valmefen.widget.permission.PermissionNotiConfig
import com.valmefen.widget.popup.InterparkAlertButtonClickListener
import com.valmefen.widget.popup.InterparkAlertCancelListener
import com.valmefen.widget.util.image.DiskCacheType
import com.valmefen.widget.util.image.InterparkImageBitmapLoadListener
import com.valmefen.widget.util.image.InterparkImageDrawableLoadListener
import com.valmefen.widget.util.image.InterparkImageLoader
import com.velnoren.library.network.systemcheck.periodicinspection.SystemCheckerActivity
import com.velnoren.library.openid.OpenIdManager

class IntroActivity : SystemCheckerActivity()
{
    /**
     * Set in onCreate only after the WebView check passes, so methods that touch views must not
     * run when onCreate returns early.
     */
    internal lateinit var binding: ActivityIntroBinding
    private val viewModel by viewModels<IntroViewModel>()

    /**
     * Stays null until optimizeExternalUri builds it in nextStepAction; goMain then starts nothing
     * and only finishes the activity.
     */
    private var homeIntent: Intent? = null
    /**
     * Holds the deep link for HomeActivity, taken from a dynamic link or from the launching
     * intent's data, and cleared when launched from recents.
     */
    private var mExternalUri: Uri? = null

    /**
     * The permission results are not read; an empty device ID is treated as the call permission
     * still missing, so the rationale dialog comes back, otherwise the flow continues.
     */
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        val deviceId = AppUtil.getDeviceID(this)
        if (deviceId.isEmpty())
        {
            showRequestPermissionDialog()
        }
        else
        {
            nextStepAction()
        }
    }

    private val requestNotificationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
    }

    /**
     * 권한 체크 관련
     */
    internal fun checkPermission()
    {
        // If the check returns true, the permissions are taken as present and the flow goes on at
        // once; otherwise the callback passed here repeats the same device ID test as the launcher
        // result.
        if (PermissionManager.checkPermission(
                this,
                PermissionManager.getCallPermissionGroup(),
                requestPermissionLauncher
            ) { _, _ ->
                val deviceId = AppUtil.getDeviceID(this)
                if (deviceId.isEmpty())
                {
                    showRequestPermissionDialog()
                }
                else
                {
                    nextStepAction()
                }
            }
        )
        {
            nextStepAction()
        }
    }

    private fun checkPostNotiPermission()
    {
        // Requests the notification permission only while it is not granted and no rationale is
        // due; onCreate calls this only on API 33 and above.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED
            && !shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS))
        {
            requestNotificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    private fun goMain()
    {
        // The 200 ms delay runs on the main looper, and the isFinishing check stops a second start
        // if the activity is already closing.
        Handler(Looper.getMainLooper()).postDelayed({
            if (isFinishing)
            {
                return@postDelayed
            }

            // CLEAR_TOP with SINGLE_TOP reuses a HomeActivity that is already in the task instead
            // of stacking a new one; the data is null when no external URI was kept.
            homeIntent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            homeIntent?.data = mExternalUri
            homeIntent?.let { startActivity(it) }
            finish()
            BrazeUtil.setBrazeInAppMessageIntro(false)
            viewModel.removeSplashScreen
        }, 200)
    }

    private fun initAdView()
    {
        // The 2000 ms duration matches the 2000L end time saved once the animation starts, so the
        // view model waits as long as the slide plays.
        binding.ivSplashSlide.setDurationMillis(2000) // 애니메이션 재생 시간
        binding.ivSplashSlide.setRangePercent(0.4f) // 시작 지점 (시작 불러오는 상단 지점)

        // The locally stored ad info supplies three URLs: body for the sliding background bitmap,
        // title for the top icon and bot for the bottom logo; if there is no ad info, or body is
        // null or empty, the plain logo is used.
        viewModel.getAdInfoFromLocal(this)?.run {
            if (body.isNullOrEmpty())
            {
                showDefaultLogo()
                return
            }

            // Background 이미지 처리
            InterparkImageLoader.Builder()
                .isBimap()
                .loadUrl(this.body)
                .diskCacheStrategy(DiskCacheType.ALL)
                .setBitmapLoadListener(object : InterparkImageBitmapLoadListener
                {
                    // The icon is loaded only after the background bitmap arrives, so both images
                    // appear together when the animation starts.
                    override fun onResourceReady(resource: Bitmap?)
                    {
                        resource?.let { bitmap ->
                            InterparkImageLoader.Builder()
                                .loadUrl(this@run.title)
                                .diskCacheStrategy(DiskCacheType.ALL)
                                .setDrawableLoadListener(object : InterparkImageDrawableLoadListener
                                {
                                    override fun onResourceReady(resource: Drawable?)
                                    = runOnUiThread { // submit() reports on Glide's thread; views and LiveData need the main one
                                        resource?.let { drawable ->
                                            // Icon 이미지 처리
                                            InterparkImageLoader.Builder()
                                                .loadDrawable(drawable)
                                                .diskCacheStrategy(DiskCacheType.ALL)
                                                .into(binding.ivSplashTop)
                                            binding.ivSplashTop.setVisible(View.VISIBLE)
                                        }

                                        // The splash is released even when the icon drawable is
                                        // null, and the slide then runs without a top image.
                                        viewModel.removeSplashScreen()
                                        // EXEC ANI
                                        binding.ivSplashSlide.setBitmapImage(bitmap)
                                        binding.ivSplashSlide.setVisible(View.VISIBLE)
                                        binding.ivSplashBottom.setVisible(View.VISIBLE)
                                        binding.ivSplashSlide.startAnimation()
                                        viewModel.saveAnimateEndTime(2000L)
                                    }

                                    // A failed icon load falls back to the plain logo even though
                                    // the background already loaded.
                                    override fun onLoadFailed()
                                    {
                                        runOnUiThread { showDefaultLogo() }
                                    }
                                }).submit(this@IntroActivity)
                        }
                    }

                    // This runs on the loader's callback thread, so the fallback is posted to the
                    // UI thread, as in the success path.
                    override fun onLoadFailed()
                    {
                        runOnUiThread { showDefaultLogo() }
                    }
                })
                .submit(this@IntroActivity)


            //하단 로고 이미지
            InterparkImageLoader.Builder()
                .loadUrl(this.bot)
                .diskCacheStrategy(DiskCacheType.NONE)
                .into(binding.ivSplashBottom)
        } ?: showDefaultLogo()
    }

    /**
     * 다음 액션 처리
     */
    internal fun nextStepAction()
    {
        //유입경로 Data 최적화
        optimizeExternalUri()

        //버전 비교
        GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this)

        //Token 만료시 자동 로그아웃
        if (!LoginManager.isAutoLogin(this))
        {
            //자동로그인이 아닌 경우 open id의 토큰 만료 처리
            OpenIdManager.interparkTokenLogout(this, null)
        }

        // The LiveData is observed with the activity as owner; only a Success result acts, with
        // non-null data showing the update dialog and null data meaning no update is needed, while
        // other statuses do nothing.
        viewModel.checkAppVersion(AppUtil.getAppVersionCode(this)).observe(this) {
            when (it)
            {
                is CallStatus.Success ->
                {
                    it.data?.run {
                        updateDialog(this)
                    } ?: notUpdate()
                }
                else ->
                {

                }
            }
        }
    }

    /**
     * Starts the remote ad refresh and records the API end time, which the view model can use
     * together with the animation end time before introAllEnd turns true.
     */
    private fun notUpdate()
    {
        viewModel.getAdInfoFromRemote(this)
        viewModel.saveApiEndTime()
    }

    private fun optimizeExternalUri()
    {
        // A new home intent is built on each call, so any earlier FIREBASE_DYNAMIC_LINK extra is
        // dropped.
        homeIntent = Intent(this@IntroActivity, HomeActivity::class.java)
        // The success listener runs when the dynamic link task finishes, after this method has
        // returned, and then sets the extra and replaces mExternalUri.
        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnSuccessListener(
                this@IntroActivity
            ) { pendingDynamicLinkData ->
                val deepLink = pendingDynamicLinkData?.link
                if (deepLink != null)
                {
                    homeIntent?.putExtra("FIREBASE_DYNAMIC_LINK", true)
                    mExternalUri = deepLink
                }
            }
            .addOnFailureListener(
                this@IntroActivity
            ) { e -> TimberUtil.e("getDynamicLink:onFailure", e) }
        // Intent data such as a scheme link is read at once; onNewIntent swaps the intent so a
        // later call sees the new data.
        if (getIntent() != null && getIntent().getData() != null)
        {
            mExternalUri = getIntent().getData()
            TimberUtil.d("IntroActivity mExternalUri = $mExternalUri")
        }
        // A launch from the recents list replays the old intent, so its URI is dropped to avoid
        // opening a stale link.
        if (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY != 0)
        {
            // 최근 실행 목록에서 실행된 경우 외부 URI 무시
            mExternalUri = null
        }
    }

    private fun setFirebaseCrashlytics()
    {
        // 빌드 구분값이 "m"이면 IS_TEST false, 아니면 true
        if ("m" == "m")
        {
            FirebaseCrashlytics.getInstance().setCustomKey("IS_TEST", false)
        }
        else
        {
            FirebaseCrashlytics.getInstance().setCustomKey("IS_TEST", true)
        }
        FirebaseCrashlytics.getInstance()
            .log("VIEW : " + HomeActivity::class.java.simpleName)
        // LOGIN is true when LoginManager holds a non-empty seed-encrypted number, and false for
        // null or empty.
        if (!TextUtils.isEmpty(LoginManager.getSeedEncryptedNo()))
        {
            FirebaseCrashlytics.getInstance().setCustomKey("LOGIN", true)
        }
        else
        {
            FirebaseCrashlytics.getInstance().setCustomKey("LOGIN", false)
        }
    }

    private fun setupObserver()
    {
        // Only a true value moves on to goMain; false and null are ignored, so the intro stays
        // until the view model reports that every step has finished.
        viewModel.introAllEnd.observe(this) {
            when (it)
            {
                true ->
                {
                    goMain()
                }
                else ->
                {

                }
            }
        }
    }

    /**
     * Hides all three ad views and saves a 200 ms animation end time, so the intro ends quickly
     * without an ad.
     */
    internal fun showDefaultLogo()
    {
        binding.ivSplashSlide.setVisible(false)
        binding.ivSplashTop.setVisible(false)
        binding.ivSplashBottom.setVisible(false)
        viewModel.saveAnimateEndTime(200)
    }

    private fun showPermissionDialog(pref: SharedPreferences)
    {
        // Skips the dialog while the activity is closing, which stops a window from being added to
        // a finished activity.
        if (isFinishing)
        {
            return
        }

        // Shows the one-time notice that lists the optional permissions; both closing paths store
        // permission_noti so onCreate skips it on later launches.
        PermissionNotiAlert.Builder(this, 0.6f)
            .setAppName(resources.getString(R.string.permission_title))
            .backgroundLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 20, null)
            .addUnNecessaryPermssion(
                PermissionNotiConfig.NOTIFICATION
            )
            .addUnNecessaryPermssion(
                PermissionNotiConfig.MEDIA,
                resources.getString(R.string.permission_media_title),
                resources.getString(R.string.permission_media_content),
                null
            )
            .addUnNecessaryPermssion(
                PermissionNotiConfig.CAMERA, null,
                resources.getString(R.string.permission_camera_content),
                null
            )
            .addUnNecessaryPermssion(
                PermissionNotiConfig.LOCATION, null,
                resources.getString(R.string.permission_location_content),
                null
            )
            .confirmButton(android.R.string.ok, null, object : InterparkAlertButtonClickListener
            {
                override fun onClick(view: TextView, dialog: Dialog)
                {
                    // The flag is saved before the flow goes on, so the notice is not shown again
                    // even if the app is closed at the permission prompt.
                    pref.edit().putBoolean("permission_noti", true).apply()
                    dialog.dismiss()
                    val deviceId = AppUtil.getDeviceID(this@IntroActivity)
                    if (deviceId.isEmpty())
                    {
                        checkPermission()
                    }
                    else
                    {
                        nextStepAction()
                    }
                }
            })
            .setBackPressCancelAble(true)
            .setOutsideTouchCancelable(false)
            .show(object : InterparkAlertCancelListener
            {
                override fun onCancel(dialog: Dialog)
                {
                    // Back press cancels the notice, outside touches do not; cancelling leads to
                    // the same flag save and device ID check as confirming.
                    pref.edit().putBoolean("permission_noti", true).apply()
                    dialog.dismiss()
                    val deviceId = AppUtil.getDeviceID(this@IntroActivity)
                    if (deviceId.isEmpty())
                    {
                        checkPermission()
                    }
                    else
                    {
                        nextStepAction()
                    }
                }
            })
    }

    private fun showRequestPermissionDialog()
    {
        // If the rationale is declined, the lambda finishes the activity, because the app does not
        // go on without the call permission.
        PermissionManager.showPermissionRationaleDialog(
            this,
            "북스토어 앱을 이용하기 위해서는 전화 앱 권한이 필요합니다. 권한을 허용해주세요.",
            PermissionManager.getCallPermissionGroup(),
            requestPermissionLauncher
        ) { finish() }
    }

    private fun updateDialog(data: AppVersion)
    {
        // The splash is released first so the update dialog can be seen above it.
        viewModel.removeSplashScreen()

        try
        {
            // Uses the server URL in etc when it is non-empty; a null or empty etc gives the Play
            // Store market URL for this package.
            val url: Any = data.etc?.let {
                if (it.isEmpty()) "market://details?id=$packageName" else data.etc
            } ?: "market://details?id=$packageName"

            val alert = AlertDialog.Builder(this)
                .setTitle(data.title)
                .setMessage(data.message)
                .setPositiveButton(android.R.string.ok) { dialog: DialogInterface?, which: Int ->
                    try
                    {
                        // If no app handles the market or server URL, the catch opens the Play
                        // Store web page instead; the activity finishes in both cases.
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url as String?)))
                    }
                    catch (e: Exception)
                    {
                        TimberUtil.w(e)
                        val playStoreUrl = "https://play.google.com/store/apps/details?id=$packageName"
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl)))
                    }
                    finish()
                }
                .setCancelable(false)

            // With cmd equal to 1 no cancel button is added, and setCancelable(false) blocks Back,
            // so the update cannot be skipped; with cmd null or any other value, cancel calls
            // notUpdate and the intro goes on. For example, cmd 2 shows OK and Cancel, cmd 1 shows
            // only OK.
            data.cmd?.let { cmd ->
                if (cmd != 1)
                {
                    alert.setNegativeButton(android.R.string.cancel) { dialog: DialogInterface, which: Int ->
                        notUpdate()
                        dialog.dismiss()
                    }
                }
            } ?: alert.setNegativeButton(android.R.string.cancel) { dialog: DialogInterface, which: Int ->
                notUpdate()
                dialog.dismiss()
            }

            alert.create()

            // The dialog is shown only while the activity is not finishing; any builder or show
            // error is logged and the intro stops at this point.
            if (!isFinishing) alert.show()
        }
        catch (e: Exception)
        {
            TimberUtil.e(e)
        }
    }

    override fun setRequestedOrientation(requestedOrientation: Int)
    {
        // Android 8.0(API 26)에서는 화면 방향을 설정하지 않음
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
        {
            super.setRequestedOrientation(requestedOrientation)
        }
    }

    override fun onBackPressed()
    {
        if (isFinishing)
        {
            return
        }

        // Leaving from the intro logs out the OpenID token when auto login is off, matching the
        // same check in nextStepAction.
        if (!LoginManager.isAutoLogin(this@IntroActivity))
        {
            // 자동로그인이 아닌 경우 Open ID 토큰 만료처리
            OpenIdManager.interparkTokenLogout(this@IntroActivity, null)
        }

        // 알림 데이터 삭제
        NotiCenterManager.getInstance(this@IntroActivity).clear()

        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        // The splash screen must be installed before super.onCreate, so this call comes first.
        val screen = initSplashScreen() // Splash API 최상단
        super.onCreate(savedInstanceState)

        TimberUtil.e("앱 실행 ::: 인트로!!!!!")

        // If the WebView check fails, onCreate returns before the binding is set, so nothing else
        // in the intro runs.
        if (!WebViewManager.checkWebView(this@IntroActivity))
        {
            return
        }

        BrazeUtil.setBrazeInAppMessageIntro(true)
        binding = ActivityIntroBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Splash API Deprecated 추가
        val mainView = binding.vIntro
        setSplashScreenCallbacks(
            screen, mainView,
            object : OnSplashScreenListener
            {
                override fun start()
                {
                }

                override fun requestEnd(): Boolean
                {
                    // The system splash stays on screen until removeSplashScreen holds true, which
                    // the ad, dialog and update paths set.
                    return viewModel.removeSplashScreen.value == true
                }

                override fun ended()
                {
                    super.ended()
                }
            })

        // AD 분기 처리
        initAdView()

        // Root 탐지
        setFxShield(R.string.app_name, R.string.intro_msg_is_rooted)

        if (!com.velnoren.library.network.systemcheck.periodicinspection.SystemCheckerActivity.isRooted)
        {
            setupObserver()

            setFirebaseCrashlytics()

            // Permission 확인
            val pref = PreferenceManager.getDefaultSharedPreferences(this)
            // A missing key reads as false, so on first launch the splash is released and the
            // one-time permission notice is shown instead of starting the checks.
            val permissionNoti = pref.getBoolean("permission_noti", false)
            if (!permissionNoti)
            {
                viewModel.removeSplashScreen()
                showPermissionDialog(pref)
            }
            else
            {
                val deviceId = AppUtil.getDeviceID(this)
                if (deviceId.isEmpty())
                {
                    checkPermission()
                }
                else
                {
                    nextStepAction()
                }
            }
        }

        // 33 이상 Post Notification 권한 요청
        if (Build.VERSION.SDK_INT >= 33)
        {
            // POST_NOTIFICATIONS exists only from API 33, so older versions skip the request.
            checkPostNotiPermission()
        }
    }

    override fun onNewIntent(intent: Intent?)
    {
        super.onNewIntent(intent)

        // Replaces the stored intent so later getIntent calls, such as in optimizeExternalUri,
        // read the new launch data.
        setIntent(intent)
    }
}
