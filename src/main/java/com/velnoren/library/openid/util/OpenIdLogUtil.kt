/*
 * Wraps android.util.Log under one shared tag and emits nothing unless OpenIdManager.isShowLog is
 * true. The flag is read on every call, so changing it takes effect at once. The Exception and
 * Throwable overloads pass an empty message, so only the stack trace identifies the entry.
 */
package com.velnoren.library.openid.util

import android.util.Log

import com.velnoren.library.openid.OpenIdManager

object OpenIdLogUtil {
    private const val TAG = "오픈아이디"

    @JvmStatic
    fun i(msg: String) {
        if (!OpenIdManager.isShowLog) {
            return
        }

        Log.i(TAG, msg)
    }

    @JvmStatic
    fun e(msg: String) {
        if (!OpenIdManager.isShowLog) {
            return
        }

        Log.e(TAG, msg)
    }

    @JvmStatic
    fun d(msg: String) {
        if (!OpenIdManager.isShowLog) {
            return
        }

        Log.d(TAG, msg)
    }

    @JvmStatic
    fun e(e: Exception) {
        if (!OpenIdManager.isShowLog) {
            return
        }

        Log.e(TAG, "", e)
    }

    @JvmStatic
    fun e(t: Throwable) {
        if (!OpenIdManager.isShowLog) {
            return
        }

        Log.e(TAG, "", t)
    }
}
