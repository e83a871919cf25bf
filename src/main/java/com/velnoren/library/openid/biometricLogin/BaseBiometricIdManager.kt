package com.velnoren.library.openid.biometricLogin

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import com.velnoren.library.openid.dialog.OpenIdDialog
import com.velnoren.library.openid.util.OpenIdLogUtil
import com.velnoren.library.openid.util.OpenIdUtil

/**
 * 생체인식 로그인에 필요한 기본 기능 클래스
 */
open class BaseBiometricIdManager {

    /**
     * 생체인식 프롬프트 정보 설정
     */
    protected var biometricPromptInfo: BiometricPrompt.PromptInfo? = null

    /**
     * 생체인식 콜백
     */
    protected var biometricUiHelper: BiometricAuthCallback? = null

    /**
     * 생체인식 등록 요청 다이얼로그 표시 여부
     */
    protected var isShowPlzEnableBiometricDialog: Boolean = false

    /**
     * 생체인식 사용가능 상태
     */
    protected var biometricAvailableState: Int = BiometricAvailableState.UnAvailable

    /**
     * 생체인식 로그인 최대 시도 회수
     */
    protected var maxTryBiometricLoginCount: Int = 3

    /**
     * 현재까지 생체인식 시도 카운트
     */
    protected var tryBiometricLoginCount: Int = 1

    /**
     * 생체인식 사용가능 상태 조회
     * 아래 코드는 BiometricManager 클래스의 canAuthenticate를 실행해서 받은 조회 결과값을 아래의 Int로 반환
     * Available = 0
     * UnAvailable = 1
     * HaveNotEnrolled = 2
     * UnDefined = 4
     */
    protected fun checkBiometricAvailable(context: Context) =
        when (BiometricManager.from(context).canAuthenticate(
            BiometricManager.Authenticators.BIOMETRIC_WEAK
        )) {
            // Only BIOMETRIC_WEAK is requested, so any class 2 sensor counts as available.
            BiometricManager.BIOMETRIC_SUCCESS -> {
                OpenIdLogUtil.d("생체인증 가능한 디바이스")
                BiometricAvailableState.Available
            }
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                OpenIdLogUtil.d("생체인증 불가 디바이스")
                BiometricAvailableState.UnAvailable
            }
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                OpenIdLogUtil.d("등록된 생체정보가 없습니다")
                BiometricAvailableState.HaveNotEnrolled
            }
            // A temporarily unavailable sensor maps to the same state as no enrolment, so both are
            // handled alike.
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
                OpenIdLogUtil.d("현재 유효하지 않은 생체정보 입니다")
                BiometricAvailableState.HaveNotEnrolled
            }
            else -> {
                // Every other result, such as an unsupported or update-required status, becomes
                // UnDefined.
                OpenIdLogUtil.d("생체인증 불가 디바이스 --")
                BiometricAvailableState.UnDefined
            }
        }

    /**
     * 액티비티 종료 여부 반환
     */
    protected fun isFinishActivity(context: Context?) =
        context is Activity && context.isFinishing

    /**
     * 생체인식 다이얼로그 설정
     */
    protected fun setBiometricDialog(
        context: Context,
        title: String =
            OpenIdUtil.getApplicationName(context),
        negativeButtonText: String =
            "취소"
    ) {
        // PromptInfo.Builder requires a negative button text when device credentials are not
        // allowed. Without confirmation, a face match completes without an extra tap.
        biometricPromptInfo =
            BiometricPrompt.PromptInfo.Builder()
                .setTitle(title)
                .setNegativeButtonText(negativeButtonText)
                .setConfirmationRequired(false)
                .build()
    }

    /**
     * 생체인식 시도 횟수 초과 안내 다이얼로그 표시
     */
    protected fun showLockBiometricAuthDialog(context: Context) { // 로그인 시도 초과 - 생체인식 로그인 허용 불가 설정
        // Stores the lock time in epoch milliseconds and turns biometric login off, so the user
        // has to enable it again.
        BiometricIdPref.setLockBiometricLogin(
            context,
            System.currentTimeMillis()
        )
        BiometricIdPref.saveEnabledBiometricState(
            context,
            false
        )
        val dialog = OpenIdDialog.returnOneBtnDialog(
            context, OpenIdUtil.getApplicationName(context),
            "생체인증 로그인 시도 횟수 초과로, 생체인증 로그인 이용이 불가합니다.",
            btn1Text = "확인"
        )
        // The dialog is shown only while the activity is alive and only if it is not already
        // showing.
        if (!BiometricIdManager.isFinishActivity(context) && dialog != null && !dialog.isShowing) {
            dialog.show()
            // AlertDialog buttons exist only after show(), so the listener is attached afterwards.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                dialog.dismiss()
            }
        }
    }

    /**
     * 생체인식이 등록되지 않은 경우 안내 다이얼로그 표시
     */
    protected fun showShouldEnrollBiometricInfoDialog(context: Context) { // 생성 인증 정보 해지 예외처리
        // Biometric login is turned off even when the dialog below is skipped.
        BiometricIdPref.saveEnabledBiometricState(
            context,
            false
        )
        // Keeps duplicate dialogs from stacking; the flag is cleared by either button or by
        // cancelling.
        if (isShowPlzEnableBiometricDialog) {
            return
        }
        // 생체 로그인이 불가능한 상태에서 생체 로그인을 사용하려 하는 경우,
        // Dialog UI를 열어서 생체인증 설정 사용자 동작을 유도함
        val dialog =
            OpenIdDialog.returnTwoBtnDialog(
                context,
                "휴대폰의 생체인증 설정이 꺼져 있습니다.",
                "설정페이지에서 생체인증 설정을 켜신 후 사용이 가능합니다.",
                btn1Text = "확인",
                btn2Text = "취소"
            )
        if (!BiometricIdManager.isFinishActivity(context)) {
            // Set only when the dialog will really be shown, so a call on a finishing activity
            // leaves a later attempt free to show it.
            isShowPlzEnableBiometricDialog = true
            dialog?.apply {
                show()
                this.getButton(AlertDialog.BUTTON_POSITIVE)
                    ?.setOnClickListener {
                        isShowPlzEnableBiometricDialog = false
                        // Opens the system security settings, where biometrics are enrolled.
                        context.startActivity(
                            Intent(
                                Settings.ACTION_SECURITY_SETTINGS
                            )
                        )
                        this.dismiss()
                    }
                this.getButton(AlertDialog.BUTTON_NEGATIVE)
                    ?.setOnClickListener {
                        isShowPlzEnableBiometricDialog = false
                        this.dismiss()
                    }
                // Back press or an outside tap cancels without reaching either button, so the flag
                // is also reset here.
                this.setOnCancelListener {
                    isShowPlzEnableBiometricDialog = false
                }
            }
        }
    }
}
