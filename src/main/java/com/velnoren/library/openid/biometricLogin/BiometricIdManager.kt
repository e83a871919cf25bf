/*
 * Runs a biometric login flow as a singleton built on BaseBiometricIdManager. It decides whether
 * biometric login may be offered, asks through two-button dialogs whether to keep an ID token for
 * it, runs the biometric prompt, and on success performs an OTP login by member number. State
 * lives in shared fields: mToken holds the stored biometric token loaded at the start of an
 * authorization, and isBiometricLogin records a successful prompt. Inherited fields such as
 * biometricAvailableState, biometricUiHelper and the try counters track the prompt. Authorization
 * runs checkBiometricAvailable, then startBiometricAuth, then login, so
 * startBiometricAuthorization must run first for login to find a member in mToken.
 */
package com.velnoren.library.openid.biometricLogin

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast

import androidx.annotation.ChecksSdkIntAtLeast
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle

import com.velnoren.library.openid.InterparkAPIListener
import com.velnoren.library.openid.OpenIdManager
import com.velnoren.library.openid.biometricLogin.listener.InterparkBiometricAuthCallback
import com.velnoren.library.openid.biometricLogin.listener.InterparkBiometricAvailableCheckListener
import com.velnoren.library.openid.biometricLogin.listener.InterparkBiometricLoginEnableListener
import com.velnoren.library.openid.biometricLogin.listener.InterparkBiometricLoginEnableWhileLoggedInListener
import com.velnoren.library.openid.biometricLogin.listener.InterparkBiometricLoginListener
import com.velnoren.library.openid.dialog.OpenIdDialog
import com.velnoren.library.openid.token.OpenIdTokenPref
import com.velnoren.library.openid.token.model.OpenIdResponse
import com.velnoren.library.openid.util.OpenIdLogUtil
import com.velnoren.library.openid.util.OpenIdUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.net.URLDecoder

object BiometricIdManager : BaseBiometricIdManager() {

    /**
     * Keeps the OS-update dialog from stacking: it is set when the dialog is shown and cleared on
     * confirm or cancel.
     */
    private var isShowPlzUpdateOsVersionForBiometricDialog = false
    /**
     * Biometric ID token loaded by startBiometricAuthorization and cleared when availability
     * fails, when no token is found, or by setDisableBiometricLogin. login reads the member number
     * from it, and the listener overload of setEnableBiometricLogin compares it against the
     * logged-in member.
     */
    private var mToken = ""
    /**
     * Set true only after a prompt succeeds in startBiometricAuthorization, and reset to false at
     * the start of each authorization. The listener overload of setEnableBiometricLogin treats it
     * as enough to enable without asking.
     */
    internal var isBiometricLogin = false

    /**
     * 생체인증 사용 가능 유무
     */
    @JvmStatic
    fun isEnableBiometricLogin(context: Context): Boolean {

        // Below Android N the answer is false whatever the stored preferences say.
        if (!isBiometricAuthAuthorizationEnableOsVersion()) {
            return false
        }

        val idToken = getIdTokenByBiometricLogin(context)
        // Needs the saved flag to be exactly true (a null flag counts as off) and the stored
        // biometric token to belong to the logged-in member. For example, flag true with a stored
        // token from member A while member B is logged in gives false.
        return if (BiometricIdPref.isEnabledBiometricState(context) == true &&
            isEqualMemNoOfLoggedInAndSaved(context, idToken)
        ) {
            true
        } else {
            false
        }
    }

    /**
     * Enables biometric login for a user who is already logged in. After the availability check, a
     * stored token from the same member leads to a silent save of the current token. A token from
     * any other member, or no token at all, goes through the account-switch dialog in
     * changeTokenToStorage.
     */
    @JvmStatic
    fun setEnableBiometricLogin(
        activity: Activity,
        listener: InterparkBiometricLoginEnableWhileLoggedInListener?
    ) {

        // Writes 0 to the lock setting before any other check, so this happens on every call,
        // including the below-N path.
        BiometricIdPref.setLockBiometricLogin(activity, 0)

        if (!isBiometricAuthAuthorizationEnableOsVersion()) {
            listener?.onDisable()
            BiometricIdPref.saveEnabledBiometricState(activity, false)
            showRequireUpdateOsVersionAboveNougatDialog(activity)
        } else {

            checkBiometricAvailable(activity, object : InterparkBiometricAvailableCheckListener {
                // The enableBiometric argument is ignored; the branch depends only on whether the
                // stored token and the current login share a member number.
                override fun isAvailableBiometric(enableBiometric: Boolean?) {
                    val savedToken = getIdTokenByBiometricLogin(activity)
                    if (isEqualMemNoOfLoggedInAndSaved(activity, savedToken)) {
                        // saveTokenToStorage calls its block right after starting the background
                        // write, without waiting for it. The flag and onEnable therefore follow at
                        // once.
                        saveTokenToStorage(
                            activity,
                            true
                        ) {
                            BiometricIdPref.saveEnabledBiometricState(activity, true)
                            listener?.onEnable()
                        }
                    } else {
                        changeTokenToStorage(activity, object : InterparkBiometricLoginEnableListener {
                            override fun onEnable() {
                                listener?.onEnable()
                            }

                            override fun onDisable() {
                                listener?.onDisable()
                            }
                        })
                    }
                }

                // Forwards the code unchanged; checkBiometricAvailable has already cleared the
                // enabled flag on this path.
                override fun unAvailableBiometric(unAvailableCode: Int) {
                    listener?.unAvailableBiometric(unAvailableCode)
                }
            })
        }
    }

    /**
     * Decides from cached state rather than checking availability again: it uses
     * biometricAvailableState and mToken as the last authorization or availability check left
     * them. The checks run in order and the first match wins.
     */
    @JvmStatic
    fun setEnableBiometricLogin(
        activity: Activity,
        listener: InterparkBiometricLoginEnableListener?
    ) {
        val isEqualMemNoOfLoggedInAndSaved =
            isEqualMemNoOfLoggedInAndSaved(activity, mToken)
        val isEnableBiometricLogin = BiometricIdPref.isEnabledBiometricState(activity)
        val state = biometricAvailableState

        // Any non-zero availability code disables, and the code itself is not passed on to the
        // listener here.
        if (state != 0) {
            BiometricIdPref.saveEnabledBiometricState(activity, false)
            listener?.onDisable()
            return
        }

        if (BiometricIdPref.isLockBiometricAuthorization(activity)) {
            BiometricIdPref.saveEnabledBiometricState(activity, false)
            listener?.onDisable()
            return
        }

        // Only an explicit stored false disables here. A null flag, meaning it was never written,
        // falls through to the dialog paths below.
        if (isEnableBiometricLogin != null && isEnableBiometricLogin == false) {
            BiometricIdPref.saveEnabledBiometricState(activity, false)
            listener?.onDisable()
            return
        }

        // A prompt that succeeded in this session, with the flag on, enables without touching the
        // stored token.
        if (isEnableBiometricLogin == true && isBiometricLogin) {
            BiometricIdPref.saveEnabledBiometricState(activity, true)
            listener?.onEnable()
            return
        }

        // Flag on but no biometric token loaded: the current token is saved without a dialog and
        // onEnable fires, but the flag is not written again.
        if (isEnableBiometricLogin == true && mToken.isEmpty()) {
            saveTokenToStorage(
                activity,
                true
            ) {
                listener?.onEnable()
            }
            return
        }

        if (isEnableBiometricLogin == true && isEqualMemNoOfLoggedInAndSaved) {
            BiometricIdPref.saveEnabledBiometricState(activity, true)
            listener?.onEnable()
            return
        }

        // Reaching here means the flag is null, or it is true with a member that differs. A loaded
        // token from another member opens the account-switch dialog; otherwise the plain enable
        // dialog opens. Example: flag null and mToken empty make the member check false, so the
        // else branch calls saveTokenToStorage with the dialog.
        if (!isEqualMemNoOfLoggedInAndSaved && mToken.isNotEmpty()) {
            changeTokenToStorage(activity, listener)
        } else {
            saveTokenToStorage(activity, listener)
        }
    }

    /**
     * Asks whether to use biometrics with this account at next login and reports the choice
     * through onChange. If the dialog is null or isFinishActivity returns true, nothing is shown
     * and onChange never fires.
     */
    @JvmStatic
    private fun showChangeSaveTokenDialog(
        activity: Activity,
        onChange: (isChange: Boolean?) -> Unit
    ) {
        val dialog = OpenIdDialog.returnTwoBtnDialog(
            activity, OpenIdUtil.getApplicationName(activity),
            "다음 로그인 시 해당 계정으로 '생체인증'을 사용하시겠습니까?", "사용", "사용 안함"
        )

        // Not cancelable, so the user has to press one of the two buttons and a back press or
        // outside touch cannot skip onChange.
        dialog?.setCancelable(false)

        if (!isFinishActivity(activity)) {
            dialog?.show()
            // Listeners are set after show because AlertDialog creates its buttons only then.
            // Replacing them removes the default auto-dismiss, so each handler dismisses the
            // dialog itself.
            dialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener {
                onChange(true)
                dialog?.dismiss()
            }

            dialog?.getButton(AlertDialog.BUTTON_NEGATIVE)?.setOnClickListener {

                // Clears the enabled flag at once; the callback chain then writes false again.
                BiometricIdPref.saveEnabledBiometricState(activity, false)
                dialog?.dismiss()
                onChange(false)
            }
        }
    }

    /**
     * Handles a stored biometric token that belongs to another member. Below Android N it disables
     * without showing anything.
     */
    private fun changeTokenToStorage(activity: Activity, listener: InterparkBiometricLoginEnableListener?) {

        if (!isBiometricAuthAuthorizationEnableOsVersion()) {
            BiometricIdPref.saveEnabledBiometricState(activity, false)
            listener?.onDisable()
            return
        }

        showChangeSaveTokenDialog(activity) { isChange: Boolean? ->
            if (isChange != null) {
                // With isChange false the token copy is skipped, so the other member's stored
                // token stays in place while the flag becomes false and onDisable fires.
                saveTokenToStorage(
                    activity,
                    isChange
                ) {
                    BiometricIdPref.saveEnabledBiometricState(activity, isChange)

                    if (isChange) {
                        listener?.onEnable()
                    } else {
                        listener?.onDisable()
                    }
                }
            } else {
                setIdTokenForBiometricLogin(activity)
            }
        }
    }

    /**
     * Plain enable path. Unlike changeTokenToStorage, the current token is copied whether the user
     * accepts or declines; only the flag and the listener callback follow the choice.
     */
    private fun saveTokenToStorage(activity: Activity, listener: InterparkBiometricLoginEnableListener?) {

        if (!isBiometricAuthAuthorizationEnableOsVersion()) {
            BiometricIdPref.saveEnabledBiometricState(activity, false)
            listener?.onDisable()
            return
        }

        showEnableBiometricLoginDialog(activity) { isEnable: Boolean? ->
            if (isEnable != null) {
                saveTokenToStorage(
                    activity,
                    true
                ) {
                    BiometricIdPref.saveEnabledBiometricState(activity, isEnable)

                    if (isEnable) {
                        listener?.onEnable()
                    } else {
                        listener?.onDisable()
                    }
                }
            } else {
                setIdTokenForBiometricLogin(activity)
            }
        }
    }

    /**
     * Same pattern as showChangeSaveTokenDialog, except that here the negative handler calls back
     * before it dismisses.
     */
    private fun showEnableBiometricLoginDialog(
        activity: Activity,
        onEnable: (isEnable: Boolean?) -> Unit
    ) {

        val dialog = OpenIdDialog.returnTwoBtnDialog(
            activity, OpenIdUtil.getApplicationName(activity),
            "다음 로그인 시 '생체인증'을 사용하시겠습니까?", "사용", "사용 안함"
        )

        dialog?.setCancelable(false)

        if (!isFinishActivity(activity)) {
            dialog?.show()
            dialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener {
                onEnable(true)
                dialog?.dismiss()
            }

            dialog?.getButton(AlertDialog.BUTTON_NEGATIVE)?.setOnClickListener {
                BiometricIdPref.saveEnabledBiometricState(activity, false)
                onEnable(false)
                dialog?.dismiss()
            }
        }
    }

    /**
     * Clears the in-memory token and the enabled flag. The stored biometric token stays;
     * removeIdTokenForBiometricLogin is the call that overwrites it.
     */
    @JvmStatic
    fun setDisableBiometricLogin(context: Context) {
        mToken = ""
        BiometricIdPref.saveEnabledBiometricState(context, false)
    }

    @JvmStatic
    fun getIdTokenByBiometricLogin(context: Context): String {
        return OpenIdTokenPref.getIdTokenByBiometricLogin(context)
    }

    /**
     * 생체 idToken 제거
     */
    @JvmStatic
    fun removeIdTokenForBiometricLogin(context: Context) {
        // Overwrites the stored token with an empty string instead of removing the entry, and does
        // it synchronously on the calling thread.
        OpenIdTokenPref.setIdTokenForBiometricLogin(context, "")
    }

    /**
     * 현재 로그인 idToken 을 생체인증 로그인 token 으로 저장한다.
     */
    @JvmStatic
    fun setIdTokenForBiometricLogin(context: Context) {
        val currentIdToken = OpenIdTokenPref.getCurrentIdToken(context, "Bio setIdTokenForBiometricLogin")
        // Delegates to the overload that writes on an IO thread, so this returns before the token
        // is stored.
        setIdTokenForBiometricLogin(context, currentIdToken)
    }

    /**
     * 생체인증 등록 권장
     */
    @JvmStatic
    fun showInduceToEnrollBiometricInfoDialog(context: Context) {
        showShouldEnrollBiometricInfoDialog(context)
    }

    @JvmStatic
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.N)
    fun isBiometricAuthAuthorizationEnableOsVersion(): Boolean {
        // Android N (API 24) is the minimum for every biometric path here; the annotation lets
        // lint treat callers as SDK-checked.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
    }

    /**
     * OS NOUGAT 7.0 이상 업데이트 요구
     */
    @JvmStatic
    fun showRequireUpdateOsVersionAboveNougatDialog(context: Context) {

        // The flag is cleared even when the dialog is already up and the call returns early below.
        BiometricIdPref.saveEnabledBiometricState(context, false)

        if (isShowPlzUpdateOsVersionForBiometricDialog) {
            return
        }

        val dialog = OpenIdDialog.returnOneBtnDialog(
            context,
            "알림",
            "생체인증 사용을 위해서는 안드로이드 OS 7.0이상 업데이트가 필요합니다.",
            "확인"
        )

        if (!isFinishActivity(context)) {
            // The guard is set only when the dialog is actually shown, so a finishing activity
            // does not leave it stuck true.
            isShowPlzUpdateOsVersionForBiometricDialog = true
            dialog?.show()
            dialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener {
                isShowPlzUpdateOsVersionForBiometricDialog = false
                dialog?.dismiss()
            }
            // Also reset on cancel, because the dialog stays cancelable and a back press dismisses
            // it without the button handler.
            dialog?.setOnCancelListener {
                isShowPlzUpdateOsVersionForBiometricDialog = false
            }
        }
    }

    /**
     * 생체인증 사용 가능 유무에 대한 콜백 호출
     */
    @JvmStatic
    fun checkBiometricAvailable(
        context: Context,
        listener: InterparkBiometricAvailableCheckListener?
    ) {

        // Refreshes the shared state from the base-class check and maps it to exactly one listener
        // callback, writing preferences on the failure paths.
        biometricAvailableState = checkBiometricAvailable(context)

        // On Android N and above this branch is always taken. Below N, only a state other than 0
        // or 2 enters it; a state of 0 or 2 takes the else branch and reports code 6. Example: API
        // 23 with state 3 enters here and reports 3.
        if (!(biometricAvailableState == 0 || biometricAvailableState == 2) || isBiometricAuthAuthorizationEnableOsVersion()) {

            // A non-zero state disables, writes 0 to the lock setting, and reports the state
            // itself as the code.
            if (biometricAvailableState != 0) {
                BiometricIdPref.saveEnabledBiometricState(context, false)
                BiometricIdPref.setLockBiometricLogin(context, 0)
                listener?.unAvailableBiometric(
                    biometricAvailableState
                )
            } else if (BiometricIdPref.isLockBiometricAuthorization(context)) {
                // State 0 with a recorded lock disables and reports code 5, leaving the lock
                // setting as it is.
                BiometricIdPref.saveEnabledBiometricState(context, false)
                listener?.unAvailableBiometric(
                    5
                )
            } else {
                // Passes isEnableBiometricLogin, which repeats the OS check and compares the
                // stored member with the logged-in one.
                listener?.isAvailableBiometric(isEnableBiometricLogin(context))
            }

        } else {
            BiometricIdPref.saveEnabledBiometricState(context, false)
            BiometricIdPref.setLockBiometricLogin(context, 0)
            listener?.unAvailableBiometric(
                6
            )
        }
    }

    /**
     * 생체인증 시작
     */
    @JvmStatic
    fun startBiometricAuthorization(
        context: Context,
        maxTryBiometricLoginCount: Int = 5,
        loadingBar: View? = null,
        deviceId: String,
        isSaveIdToken: Boolean,
        listener: InterparkBiometricLoginListener?,
        isOnlyBiometric: Boolean? = false
    ) {
        // Read before checkBiometricAvailable runs, so this is the flag value from before any
        // write that check makes.
        val wasEnable = BiometricIdPref.isEnabledBiometricState(context)
        // checkBiometricAvailable below computes and stores this again, overwriting it.
        biometricAvailableState = checkBiometricAvailable(context)
        // Shared limit that the prompt callbacks compare tryBiometricLoginCount against.
        this.maxTryBiometricLoginCount = maxTryBiometricLoginCount
        isBiometricLogin = false

        checkBiometricAvailable(context, object : InterparkBiometricAvailableCheckListener {
            override fun isAvailableBiometric(enableBiometric: Boolean?) {

                setBiometricDialog(context)

                // Loads the stored token into mToken; login later takes the member number from it.
                mToken = getIdTokenByBiometricLogin(context)

                // Token present and flag true runs the prompt. Token present with any other flag
                // reports disableBiometricLogin, plus failBiometric in biometric-only mode. No
                // token reports notFoundToken, or only failBiometric in biometric-only mode.
                if (mToken.isNotEmpty()) {
                    //등록된 생체인증 정보가 확인되고 설정에서 생체인증 사용이 체크된경우
                    if (wasEnable == true) {
                        startBiometricAuth(
                            context,
                            object : InterparkBiometricLoginListener() {
                                override fun successAuth() {
                                    isBiometricLogin = true

                                    // isOnlyBiometric is compared with == false and == true. A
                                    // null value therefore follows the biometric-only path in
                                    // these callbacks and in unAvailableBiometric, but the
                                    // full-mode path at the disabled and no-token branches.
                                    if (isOnlyBiometric == false) {
                                        OpenIdTokenPref.setAgreeAutoLogin(
                                            context,
                                            isSaveIdToken
                                        )
                                        BiometricIdPref.saveEnabledBiometricState(context, true)
                                        // Full mode: stores the auto-login choice, sets the flag
                                        // back to true, then runs the OTP login for the member in
                                        // mToken.
                                        login(
                                            context,
                                            loadingBar,
                                            listener
                                        )
                                    } else {
                                        listener?.successBiometric()
                                    }
                                }

                                override fun isLockAuth(maxTryBiometricLoginCount: Int) {
                                    // In biometric-only mode each failure kind becomes
                                    // failBiometric, so callers cannot tell lockout, timeout,
                                    // cancel and wrong attempts apart.
                                    if (isOnlyBiometric == false) {
                                        listener?.isLockAuth(maxTryBiometricLoginCount)
                                    } else {
                                        listener?.failBiometric()
                                    }
                                }

                                override fun isPermanentLockAuth() {
                                    if (isOnlyBiometric == false) {
                                        listener?.isPermanentLockAuth()
                                    } else {
                                        listener?.failBiometric()
                                    }
                                }

                                override fun failAuth(
                                    errorMessage: String?,
                                    tryBiometricLoginCount: Int,
                                    maxTryBiometricLoginCount: Int
                                ) {
                                    if (isOnlyBiometric == false) {
                                        listener?.failAuth(
                                            errorMessage,
                                            tryBiometricLoginCount,
                                            maxTryBiometricLoginCount
                                        )
                                    } else {
                                        listener?.failBiometric()
                                    }
                                }

                                override fun isTimeOutAuth(errorMessage: String?) {
                                    if (isOnlyBiometric == false) {
                                        listener?.isTimeOutAuth(errorMessage)
                                    } else {
                                        listener?.failBiometric()
                                    }
                                }

                                override fun isCancelAuth() {
                                    if (isOnlyBiometric == false) {
                                        listener?.isCancelAuth()
                                    } else {
                                        listener?.failBiometric()
                                    }
                                }
                            }
                        )
                    } else {
                        listener?.disableBiometricLogin()

                        if (isOnlyBiometric == true) {
                            listener?.failBiometric()
                        }
                    }
                } else {
                    mToken = ""
                    if (isOnlyBiometric == true) {
                        listener?.failBiometric()
                    } else {
                        listener?.notFoundToken()
                    }
                }
            }

            override fun unAvailableBiometric(unAvailableCode: Int) {
                // Clears mToken, so a later setEnableBiometricLogin sees no loaded token from this
                // run.
                mToken = ""

                if (isOnlyBiometric == false) {
                    listener?.unAvailableBiometric(unAvailableCode)
                } else {
                    listener?.failBiometric()
                }
            }
        })
    }

    /**
     * Runs only the biometric prompt with isOnlyBiometric true, no loading bar, an empty device ID
     * and isSaveIdToken false. Success ends in successBiometric and any failure in failBiometric;
     * no OTP login or token write happens.
     */
    @JvmStatic
    fun startOnlyBiometricAuthorization(
        context: Context,
        maxTryBiometricLoginCount: Int = 5,
        listener: InterparkBiometricLoginListener?
    ) {
        startBiometricAuthorization(
            context,
            maxTryBiometricLoginCount,
            null,
            "",
            false,
            listener,
            true
        )
    }

    /**
     * 생체인증 중지
     */
    @JvmStatic
    fun stopBiometricAuthorization() {
        OpenIdLogUtil.e("stopBiometricAuthorization in")
        // Tears down the prompt helper and resets the base-class dialog flag.
        // tryBiometricLoginCount and mToken stay as they are.
        biometricUiHelper?.clear()
        biometricUiHelper = null
        isShowPlzEnableBiometricDialog = false
    }


    /**
     * 현재 로그인 멤버번호와 이전 생체인증 로그인 저장된 멤버번호 비교
     */
    @JvmStatic
    fun isEqualMemNoOfLoggedInAndSaved(context: Context, idTokenInStorage: String): Boolean {

        val currentIdToken = OpenIdTokenPref.getCurrentIdToken(context, "Bio isEqualMemNoOfLoggedInAndSaved")
        val currentMemNo = OpenIdManager.getMemNoFromIdToken(currentIdToken)
        val memNoInStorage = OpenIdManager.getMemNoFromIdToken(idTokenInStorage)

        // Either member number being empty gives false, so two empty tokens never match. For
        // example, current "123" and stored "123" gives true, while stored "" gives false.
        return currentMemNo.isNotEmpty() && memNoInStorage.isNotEmpty() && currentMemNo == memNoInStorage
    }

    /**
     * 생체인증 Dialog Prompt 실행
     */
    @SuppressLint("RestrictedApi")
    private fun startBiometricAuth(context: Context, listener: InterparkBiometricLoginListener?) {

        if (!isBiometricAuthAuthorizationEnableOsVersion()) {
            // Reports code 6 below Android N, the same code checkBiometricAvailable uses in its
            // else branch.
            listener?.unAvailableBiometric(
                6
            )
            return
        }

        // A recorded lock stops the flow before any prompt: it disables the flag, reports
        // isLockAuth with the current max, and tears down any running helper.
        if (BiometricIdPref.isLockBiometricAuthorization(context)) {
            BiometricIdPref.saveEnabledBiometricState(context, false)
            listener?.isLockAuth(maxTryBiometricLoginCount)
            stopBiometricAuthorization()
            return
        }

        //생체인증 콜백 등록
        if (biometricUiHelper == null) {
            // The helper is built only when none exists. A call made while one is active reuses it
            // with the first call's listener. Each callback that ends the prompt nulls the field
            // so the next call builds a fresh one.
            biometricUiHelper =
                BiometricAuthCallback(object : InterparkBiometricAuthCallback {
                    override fun onError(errorMessage: String?) {
                        // onError reports failAuth but keeps the helper, so the same prompt can go
                        // on.
                        listener?.failAuth(
                            errorMessage,
                            tryBiometricLoginCount,
                            maxTryBiometricLoginCount
                        )
                    }

                    override fun timeOut(errorMessage: String?) {
                        biometricUiHelper?.stopListening()
                        biometricUiHelper = null
                        listener?.isTimeOutAuth(errorMessage)
                    }

                    override fun cancel() {
                        biometricUiHelper?.clear()
                        biometricUiHelper = null
                        listener?.isCancelAuth()
                    }

                    override fun incorrectBiometric() {
                        // Wrong attempts report nothing until the count exceeds the max. With a
                        // max of 5 the sixth wrong attempt stops listening and reports isLockAuth.
                        tryBiometricLoginCount++

                        if (tryBiometricLoginCount > maxTryBiometricLoginCount) {
                            biometricUiHelper?.stopListening()
                            biometricUiHelper = null
                            listener?.isLockAuth(maxTryBiometricLoginCount)
                        }
                    }

                    override fun keystoreError() {

                        OpenIdLogUtil.e("keystoreError")

                        // Reports a fixed message with the current counters instead of a system
                        // error text.
                        listener?.failAuth(
                            "can not generate keystore",
                            tryBiometricLoginCount,
                            maxTryBiometricLoginCount
                        )
                    }

                    override fun onAuthenticated() {
                        biometricUiHelper?.stopListening()
                        biometricUiHelper = null
                        listener?.successAuth()
                    }

                    override fun lockOut() {
                        biometricUiHelper?.stopListening()
                        biometricUiHelper = null
                        listener?.isLockAuth(maxTryBiometricLoginCount)

                        // The system lockout reports isLockAuth and also shows the base-class lock
                        // dialog.
                        showLockBiometricAuthDialog(context)
                    }

                    override fun lockOutPermanent() {
                        biometricUiHelper?.stopListening()
                        biometricUiHelper = null
                        listener?.isPermanentLockAuth()
                    }
                })
        }

        // Posted to the main looper so the prompt starts only if the activity is RESUMED and not
        // finishing at that moment. A context that is not a FragmentActivity throws on the cast;
        // the exception is caught and printed, no prompt appears, and the listener gets failAuth.
        Handler(Looper.getMainLooper()).post {
            try {
                val lifecycleState = (context as FragmentActivity).lifecycle.currentState
                // If the activity is not resumed when the post runs, nothing starts and no
                // listener callback fires.
                if (lifecycleState == Lifecycle.State.RESUMED && !isFinishActivity(context)) {
                    if (biometricUiHelper != null) {
                        biometricUiHelper?.startListening(
                            context,
                            ArchTaskExecutor.getMainThreadExecutor(),
                            biometricPromptInfo
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Drops the helper so the next call builds a new one.
                biometricUiHelper = null
                listener?.failAuth(
                    e.message,
                    tryBiometricLoginCount,
                    maxTryBiometricLoginCount
                )
            }
        }
    }

    @JvmStatic
    fun setIdTokenForBiometricLogin(context: Context, idToken: String) {

        // Writes the token on an IO thread and logs completion on the main thread. The call
        // returns at once and signals nothing to its caller.
        Observable.fromCallable {
            OpenIdLogUtil.d(":::::::::::::::: 생체인증 로그인 토큰 저장 시작 ::::::::::::::::")
            OpenIdTokenPref.setIdTokenForBiometricLogin(context, idToken)
            // The constant true exists only because fromCallable must emit a non-null value.
            true
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                OpenIdLogUtil.d(":::::::::::::::::: 생체인증 로그인 토큰 저장 완료 ::::::::::::::::::")
            }
    }

    /**
     * Performs the OTP login for the member in mToken. On success it copies the new current token
     * into biometric storage before reporting successLogin.
     */
    internal fun login(context: Context, loadingBar: View?, listener: InterparkBiometricLoginListener?) {

        val memNo = OpenIdManager.getMemNoFromIdToken(mToken)
        // The member number is URL-decoded as UTF-8 and trimmed for use as the login ID; the empty
        // check below tests the raw value.
        val id = URLDecoder.decode(memNo, "UTF-8").trim()

        // An empty member number shows a toast and returns without calling the listener, so the
        // caller gets neither success nor failure.
        if (memNo.isEmpty()) {
            Toast.makeText(context, "회원 정보를 확인할 수 없습니다.", Toast.LENGTH_SHORT).show()
            return
        }

        loadingBar?.visibility = View.VISIBLE

        OpenIdManager.interparkOtpLoginByMemNo(context, id, object : InterparkAPIListener {
            override fun onSuccess(response: OpenIdResponse?) {
                loadingBar?.visibility = View.GONE
                // Runs after the login response, so the token copied is whatever the current token
                // is at that moment.
                saveTokenToStorage(context, true) {
                    listener?.successLogin(response)
                }
            }

            override fun onFailed(errCode: Int) {
                OpenIdLogUtil.e("OTP 발행 및 로그인 실패 :: $errCode")
                loadingBar?.visibility = View.GONE
                listener?.failLogin(errCode)
            }
        })
    }

    /**
     * Reads the current login token and, when asked, starts the background copy. onFinish always
     * runs right after on the caller's thread without waiting for the write, so callers cannot
     * assume the token is stored yet.
     */
    internal fun saveTokenToStorage(context: Context, isSaveIdTokenForBiometric: Boolean, onFinish: () -> Unit) {
        val currentIdToken = OpenIdTokenPref.getCurrentIdToken(context, "Bio saveTokenToStorage")
        if (isSaveIdTokenForBiometric) {
            setIdTokenForBiometricLogin(context, currentIdToken)
        }
        onFinish()
    }
}
