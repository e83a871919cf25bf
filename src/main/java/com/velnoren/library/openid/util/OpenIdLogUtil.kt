package com.velnoren.library.openid.util

import android.util.Log

import com.velnoren.library.openid.OpenIdManager

object OpenIdLogUtil {
    private const val TAG = "오픈아이디"

    @JvmStatic
    fun String.i() {
        // Every helper does nothing unless OpenIdManager.isShowLog is true.
        if (!OpenIdManager.isShowLog) {
            return
        }

        Log.i(TAG, this)
    }

    @JvmStatic
    fun String.e() {
        if (!OpenIdManager.isShowLog) {
            return
        }

        Log.e(TAG, this)
    }

    @JvmStatic
    fun String.d() {
        if (!OpenIdManager.isShowLog) {
            return
        }

        Log.d(TAG, this)
    }

    @JvmStatic
    fun Exception.e() {
        if (!OpenIdManager.isShowLog) {
            return
        }

        // The message is empty because the stack trace carries the detail.
        Log.e(TAG, "", this)
    }

    @JvmStatic
    fun Throwable.e() {
        if (!OpenIdManager.isShowLog) {
            return
        }

        Log.e(TAG, "", this)
    }
}
