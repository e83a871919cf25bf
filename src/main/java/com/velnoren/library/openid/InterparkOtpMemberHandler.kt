/*
 * Completes a web-view login once the member is known. It stores the member on the response,
 * clears the popup manager and saves snsTp as the recent SNS login. It then returns the response
 * to the calling activity under the LOGIN_DATA extra with RESULT_OK.
 */
package com.velnoren.library.openid

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.velnoren.library.openid.token.OpenIdTokenPref
import com.velnoren.library.openid.token.model.OpenIdMember
import com.velnoren.library.openid.token.model.OpenIdResponse
import com.velnoren.library.openid.web.OpenIdWebViewActivity
import com.velnoren.library.openid.web.WebViewPopupManager

internal class InterparkOtpMemberHandler(private val openIdResponse: OpenIdResponse,
                                         private val context: Context,
                                         private val snsTp: String?) : (OpenIdMember) -> Unit {

    override fun invoke(mem: OpenIdMember) {
        openIdResponse.member = mem
        WebViewPopupManager.getInstance().clear()
        OpenIdTokenPref.setRecentSnsLogin(context, snsTp)
        val intent = Intent()
        intent.putExtra("LOGIN_DATA", openIdResponse)
        (context as OpenIdWebViewActivity).setResult(Activity.RESULT_OK, intent)
        context.finish()
    }
}
