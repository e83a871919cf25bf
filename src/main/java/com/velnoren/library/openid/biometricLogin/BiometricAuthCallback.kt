/*
 * Wraps an androidx BiometricPrompt and turns its events into calls on the supplied callback.
 * startListening builds a prompt bound to this object and starts authentication with a keystore
 * cipher. The three overrides map errors, failed matches and success onto cancel, timeout,
 * lockout, error, incorrect-biometric and authenticated calls. stopListening cancels a running
 * prompt, and clear also drops the prompt and its info, so startListening must run again before
 * reuse.
 */
package com.velnoren.library.openid.biometricLogin

import android.os.Build
import androidx.biometric.BiometricPrompt
import androidx.biometric.BiometricPrompt.AuthenticationCallback
import androidx.biometric.BiometricPrompt.AuthenticationResult
import androidx.biometric.BiometricPrompt.CryptoObject
import androidx.biometric.BiometricPrompt.PromptInfo
import androidx.fragment.app.FragmentActivity
import com.velnoren.library.openid.biometricLogin.listener.InterparkBiometricAuthCallback
import com.velnoren.library.openid.security.keystore.KeystoreManager
import com.velnoren.library.openid.util.OpenIdLogUtil
import java.util.concurrent.Executor

/**
 * 생체인증의 UI를 전반적으로 담당하는 클래스.
 */
class BiometricAuthCallback(private var mCallback: InterparkBiometricAuthCallback?) :
    AuthenticationCallback() {
    private var mBiometricInfo: PromptInfo? = null
    private var mSelfCancelled = false
    private var mBiometricPrompt: BiometricPrompt? = null
    private var lastErrorTime: Long = 0

    fun clear() {
        // Cancels any running prompt before its reference is dropped.
        stopListening()
        mBiometricPrompt = null
        mBiometricInfo = null
    }

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        super.onAuthenticationError(errorCode, errString)
        OpenIdLogUtil.e("onAuthenticationError: errorCode - $errorCode errString - $errString")
        // User cancellation, system cancellation and the negative button all map to cancel().
        // Temporary and permanent lockout stay separate, and any unlisted code goes to onError
        // with the system message.
        when(errorCode) {
            BiometricPrompt.ERROR_USER_CANCELED
                -> mCallback?.cancel()

            BiometricPrompt.ERROR_TIMEOUT
                -> mCallback?.timeOut(errString.toString())

            BiometricPrompt.ERROR_LOCKOUT -> mCallback?.lockOut()

            BiometricPrompt.ERROR_CANCELED,
            BiometricPrompt.ERROR_NEGATIVE_BUTTON
            -> mCallback?.cancel()

            BiometricPrompt.ERROR_LOCKOUT_PERMANENT
                -> {
                mCallback?.lockOutPermanent()
            }

            else
                -> mCallback?.onError(errString.toString())
        }
    }

    /**
     * A non-matching biometric leaves the prompt open, so this can fire several times before
     * success or an error.
     */
    override fun onAuthenticationFailed() {
        super.onAuthenticationFailed()
        OpenIdLogUtil.e("onAuthenticationFailed in")
        mCallback?.incorrectBiometric()
    }

    override fun onAuthenticationSucceeded(result: AuthenticationResult) {
        super.onAuthenticationSucceeded(result)
        // From Android N on, success counts only if the result carries a cipher, and a missing
        // cipher is reported as an incorrect biometric. Below N, success is accepted without that
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val cipher = result.cryptoObject?.cipher
            if(cipher != null) {
                OpenIdLogUtil.d("onAuthenticationSucceeded pass")
                mCallback?.onAuthenticated()
            } else {
                OpenIdLogUtil.e("onAuthenticationSucceeded non pass")
                mCallback?.incorrectBiometric()
            }
        } else {
            mCallback?.onAuthenticated()
        }
    }

    /**
     * Start listening for biometric events
     * @param activity activity
     * @param executor executor to run the prompt callbacks on
     * @param biometricInfo prompt info to authenticate with
     */
    fun startListening(activity: FragmentActivity, executor: Executor, biometricInfo: PromptInfo?) {
        mBiometricInfo = biometricInfo
        mBiometricPrompt = BiometricPrompt(activity, executor, this)
        mSelfCancelled = false
        // With null prompt info, a prompt is created but never shown, and no callback fires.
        if(biometricInfo != null) {
            // When this OS check fails, authenticate is never called and the callback hears
            // nothing.
            if(BiometricIdManager.isBiometricAuthAuthorizationEnableOsVersion()) {
                val biometricCipher = KeystoreManager.getBiometricCipher()
                // Authentication is tied to the keystore cipher, and a null cipher reports
                // keystoreError instead of showing the prompt.
                if (biometricCipher != null) {
                    val cryptoForAuth = CryptoObject(biometricCipher!!)
                    mBiometricPrompt?.authenticate(biometricInfo, cryptoForAuth)
                } else {
                    mCallback?.keystoreError()
                }
            }
        }
    }

    /**
     * Stop listening for biometric events
     */
    fun stopListening() {
        // Set before cancelling so the flag is already true when the cancellation is delivered.
        mSelfCancelled = true
        if(mBiometricPrompt != null) {
            mBiometricPrompt?.cancelAuthentication()
        }
    }
}
