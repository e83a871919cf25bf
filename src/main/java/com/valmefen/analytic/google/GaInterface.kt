/*
 * Declares the settings and hooks an app supplies to the analytics module: tracker IDs, a GTM
 * switch, guest and client-id cookie handling, and Firebase error logging.
 */
package com.valmefen.analytic.google

import android.content.Context

/**
 * Analytics에 사용될 기본 상수(또는 메소드)를 정의
 */
interface GaInterface {
    fun getTrackerId(): String

    fun getImpressionTrackerId(): String

    fun isEnableGtm(): Boolean

    fun getTempInterparkGUEST(context: Context?): String

    fun setClientIdInCookie(context: Context?, cid: String?)

    fun sendFirebaseErrorLog(context: Context?, e: Exception, message: String?)

    fun sendFirebaseErrorLog(context: Context?, t: Throwable, message: String?)
}
