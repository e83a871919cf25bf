/*
 * Sends library log messages to Android Log under one fixed tag, but only while
 * NetworkManager.config.isEnabledLogging is true; the flag is read on every call.
 */
package com.velnoren.library.network

import android.util.Log
import kotlin.jvm.JvmStatic

/**
 *  설정에 따라 로그 출력 여부를 결정하는 lib 내부 유틸
 */
object NetworkLibLogUtil {

    @JvmStatic
    fun d(msg: String) {
        if (!NetworkManager.config.isEnabledLogging) return
        Log.d("네트워크_lib", msg)
    }

    @JvmStatic
    fun e(msg: String) {
        if (!NetworkManager.config.isEnabledLogging) return
        Log.e("네트워크_lib", msg)
    }

    @JvmStatic
    fun i(msg: String) {
        if (!NetworkManager.config.isEnabledLogging) return
        Log.i("네트워크_lib", msg)
    }

    /**
     * Logs an empty message with the exception's stack trace; the Throwable overload below does
     * the same for throwables that are not Exceptions.
     */
    @JvmStatic
    fun e(e: Exception) {
        if (!NetworkManager.config.isEnabledLogging) return
        Log.e("네트워크_lib", "", e)
    }

    @JvmStatic
    fun e(e: Throwable) {
        if (!NetworkManager.config.isEnabledLogging) return
        Log.e("네트워크_lib", "", e)
    }
}
