/*
 * Contract that the host app implements and registers by class name with WebViewManager, which
 * creates the instance by reflection. It supplies Firebase logging hooks, a flag to skip the
 * WebView availability check and an optional mobile web fallback URL.
 */
package com.valmefen.webclient

import android.content.Context
import android.os.Bundle

import androidx.annotation.NonNull
import androidx.annotation.Size

interface WebViewInterface {
    fun sendFirebaseLog(context:Context?,
                        message:String?,
                        isImmediately:Boolean = false)

    fun sendFirebaseErrorLog(t:Throwable,
                             message:String?)

    fun sendFirebaseErrorLog(e:Exception,
                             message:String?)

    fun setFirebaseCustomKey(context:Context?,
                             key: String,
                             value: String)

    fun isCheckWebUseAble() : Boolean

    fun mobileWebUrl(): String?

    fun sendFirebaseEventLog(context: Context?,
                             @Size(min = 1, max = 40) @NonNull eventName: String,
                             data: Bundle?)
}
