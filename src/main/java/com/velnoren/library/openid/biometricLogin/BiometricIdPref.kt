package com.velnoren.library.openid.biometricLogin

import android.content.Context
import com.velnoren.library.openid.util.OpenIdLogUtil

object BiometricIdPref {

    private const val BIOMETRIC_ID_PREFERENCE_NAME = "biometricIdPreference"

    /**
     * Reads the lock start time in milliseconds. The end is start plus 259200000 ms, or 3 days. A
     * start of 0 or less means no lock and returns 0.
     */
    private fun getBiometricLoginLockEndDateTime(context: Context?): Long {
        if (context == null) return 0
        val key = context.packageName + "_biometric_login_lock"
        val startDate = context.getSharedPreferences(BIOMETRIC_ID_PREFERENCE_NAME, Context.MODE_PRIVATE).getLong(key, 0)
        return if (startDate > 0)
            // 잠금 유지 시간: 3일(밀리초)
            startDate + 259200000L
        else
            0
    }

    private fun getBiometricLoginLockRemainingTime(context: Context?): Long {
        // With no lock the end is 0, so the result is negative and the caller reads it as
        // unlocked.
        return getBiometricLoginLockEndDateTime(context) - System.currentTimeMillis()
    }

    @JvmStatic
    fun isEnabledBiometricState(context: Context?): Boolean? {
        // A null context gives null, the same result as a state that was never saved.
        if (context == null) return null
        val key = context.packageName + "_enabled_biometric_login"
        // Defaults to the NULL code, so a state that was never saved returns null rather than
        // false.
        val code = context.getSharedPreferences(BIOMETRIC_ID_PREFERENCE_NAME, Context.MODE_PRIVATE).getInt(key, BiometricEnableState.NULL.code)
        OpenIdLogUtil.d("isEnabledBiometricState code = $code")
        when (code) {
            BiometricEnableState.ENABLE.code -> return true
            BiometricEnableState.DISABLE.code -> return false
            else -> {
                return null
            }
        }
    }

    @JvmStatic
    internal fun saveEnabledBiometricState(context: Context?, enabledBiometricLogin: Boolean) {
        if (context == null) return

        // Enabling writes 0 to the lock first, which clears any running lock.
        if (enabledBiometricLogin) {
            // 생체 인식 활성화 시 잠금 해제
            setLockBiometricLogin(context, 0)
        }

        val key = context.packageName + "_enabled_biometric_login"
        with(context.getSharedPreferences(BIOMETRIC_ID_PREFERENCE_NAME, Context.MODE_PRIVATE).edit()) {
            putInt(key, if (enabledBiometricLogin) BiometricEnableState.ENABLE.code else BiometricEnableState.DISABLE.code)
            apply()
        }
    }

    @JvmStatic
    internal fun setLockBiometricLogin(context: Context?, lockTime: Long) {
        if (context == null) return

        val key = context.packageName + "_biometric_login_lock"
        with(context.getSharedPreferences(BIOMETRIC_ID_PREFERENCE_NAME, Context.MODE_PRIVATE).edit()) {
            putLong(key, lockTime)
            apply()
        }
    }

    /**
     * 생체 인증 로그인 잠금 여부 반환
     * 일정횟수 이상 생체 인증에 실패하면 로그인이 잠기고, 특정 시간 이후에 다시 로그인시도를 할 수 있음
     * 해당 시간을 sharedPreference에 저장하고 이 시간을 넘었으면 생체 인증을 다시 시도할 수 있도록 함
     * @param context Context
     * @return isLock = true, else false 생체 인증 실패하여 현재 락 상태면 isLock = true
     */
    @JvmStatic
    fun isLockBiometricAuthorization(context: Context?): Boolean {
        if (context == null) return false
        // Only a positive remaining time counts as locked.
        val isBiometricAuthLock = getBiometricLoginLockRemainingTime(context) > 0

        // A running lock also stores the disabled state. That state stays false after the lock
        // ends, until it is enabled again.
        if (isBiometricAuthLock) {
            // 생체 인증 실패 여러 번 하여 락 걸린 경우, 생체 로그인 퍼미션 false
            this.saveEnabledBiometricState(context, false)
        }

        return isBiometricAuthLock
    }
}
