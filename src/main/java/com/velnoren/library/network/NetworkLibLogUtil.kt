package com.velnoren.library.network

import android.util.Log
import kotlin.jvm.JvmStatic

/**
 *  설정에 따라 로그 출력 여부를 결정하는 lib 내부 유틸
 */
object NetworkLibLogUtil {

    @JvmStatic
    fun String.d() {
        // The flag is read on every call, so changing it at runtime takes effect at once.
        if (!NetworkManager.config.isEnabledLogging) return
        Log.d("네트워크_lib", this)
    }

    @JvmStatic
    fun String.e() {
        if (!NetworkManager.config.isEnabledLogging) return
        Log.e("네트워크_lib", this)
    }

    @JvmStatic
    fun String.i() {
        if (!NetworkManager.config.isEnabledLogging) return
        Log.i("네트워크_lib", this)
    }

    @JvmStatic
    fun Exception.e() {
        if (!NetworkManager.config.isEnabledLogging) return
        // Logs an empty message with the stack trace attached.
        Log.e("네트워크_lib", "", this)
    }

    @JvmStatic
    fun Throwable.e() {
        if (!NetworkManager.config.isEnabledLogging) return
        Log.e("네트워크_lib", "", this)
    }
}
