/*
 * Plugs the book app into the openid library's OpenIdInterface. It answers build and device
 * questions: the device id and app info come from AppUtil, and the id is paired with MD5 as its
 * encryption type. Every send method except sendGtmEvent only delegates to the interface's default
 * implementation through super<OpenIdInterface>, so that behavior is defined by those defaults.
 * GTM events go straight to GoogleTagAnalyticsUtil.
 */
package com.valmefen.book.nbook.library

import android.content.Context

import androidx.annotation.NonNull
import androidx.annotation.Size

import com.valmefen.book.nbook.BookApplication
import com.valmefen.book.nbook.gtm.GoogleTagAnalyticsUtil
import com.valmefen.book.nbook.utility.AppUtil
import com.velnoren.library.openid.OpenIdConfig
import com.velnoren.library.openid.OpenIdInterface
import com.velnoren.library.openid.security.SecurityType

class BookOpenIdInterfaceImpl : OpenIdInterface {
    override fun getCaptchaMockApiBaseUrl(): String? {
        // Returns whatever the interface default gives for the captcha mock URL.
        return super<OpenIdInterface>.getCaptchaMockApiBaseUrl()
    }

    override fun getLoginMockApiBaseUrl(): String? {
        // Both branches give null, so no login mock base URL is supplied in either store or
        // non-store builds.
        return if (BookApplication.isStoreVersion) null else null
    }

    override fun getReissueMockApiBaseUrl(): String? {
        // As with the login URL, both branches return null.
        return if (BookApplication.isStoreVersion) null else null
    }

    override fun getAppBuildOption(): String {
        // Store and non-store builds both report the PRD build option.
        return when {
            BookApplication.isStoreVersion -> OpenIdConfig.AppBuildOption.PRD.option
            else -> OpenIdConfig.AppBuildOption.PRD.option
        }
    }

    override fun getDeviceId(context: Context?): String {
        return AppUtil.getDeviceID(context)
    }

    /**
     * Declares MD5 as the encryption type paired with the id returned by getDeviceId.
     */
    override fun getDeviceIdEncryptType() = SecurityType.MD5

    override fun getAppInfo(context: Context?): String {
        // Builds the app info string through AppUtil.getAI, with false as its second argument.
        return AppUtil.getAI(context, false)
    }

    override fun sendFirebaseTempLog(context: Context?, log: String?, isImmediately: Boolean) {
        super<OpenIdInterface>.sendFirebaseTempLog(context, log, isImmediately)
    }

    override fun sendFirebaseLog(context: Context?, log: String?, isImmediately: Boolean) {
        super<OpenIdInterface>.sendFirebaseLog(context, log, isImmediately)
    }

    override fun sendFirebaseErrorLog(context: Context?, e: Exception, throwableMessage: String?) {
        super<OpenIdInterface>.sendFirebaseErrorLog(context, e, throwableMessage)
    }

    override fun sendFirebaseErrorLog(context: Context?, t: Throwable, throwableMessage: String?) {
        super<OpenIdInterface>.sendFirebaseErrorLog(context, t, throwableMessage)
    }

    /**
     * The annotations declare that eventName is non-null and 1 to 40 characters long; this
     * override only passes it on.
     */
    override fun sendFirebaseEventLog(context: Context?, @NonNull @Size(max = 40L, min = 1L) eventName: String, log: String) {
        super<OpenIdInterface>.sendFirebaseEventLog(context, eventName, log)
    }

    override fun sendKibanaActionEvent(context: Context?, action: String?, label: String?) {
        super<OpenIdInterface>.sendKibanaActionEvent(context, action, label)
    }

    override fun sendKibanaScreenEvent(context: Context?, screenName: String?, label: String?) {
        super<OpenIdInterface>.sendKibanaScreenEvent(context, screenName, label)
    }

    override fun sendGtmEvent(context: Context?, action: String?, label: String?) {
        // Unlike the other send methods, this one calls GoogleTagAnalyticsUtil directly with the
        // fixed second argument "ABB-Common".
        GoogleTagAnalyticsUtil.sendEvent(context, "ABB-Common", action, label)
    }
}
