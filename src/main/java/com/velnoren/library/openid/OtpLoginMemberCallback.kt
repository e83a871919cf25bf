/*
 * Applies an optional marketing consent value to the member, attaches the member to the OpenID
 * response, then passes the response and ID token to OpenIdManager.setMemberInfo with isUpdate
 * false. The context picks the result handler: an OpenIdWebViewActivity that is not finishing gets
 * an activity-bound handler with snsTp, and any other context gets a handler that reports to the
 * listener.
 */
package com.velnoren.library.openid

import android.content.Context
import com.velnoren.library.openid.token.model.OpenIdMember
import com.velnoren.library.openid.token.model.OpenIdResponse
import com.velnoren.library.openid.web.OpenIdWebViewActivity

internal class OtpLoginMemberCallback(
    private val openIdResponse: OpenIdResponse,
    private val member: OpenIdMember?,
    private val context: Context,
    private val idToken: String?,
    private val snsTp: String?,
    private val listener: InterparkAPIListener?
) : (String?) -> Unit {

    override fun invoke(marketingYn: String?) {
        // A null marketingYn keeps the member's current value, and a null member makes this a
        // no-op.
        marketingYn?.let { member?.marketingYn = it }
        openIdResponse.member = member
        // A finishing web view activity takes the listener path instead.
        if (context is OpenIdWebViewActivity && !context.isFinishing) {
            OpenIdManager.setMemberInfo(
                context,
                isUpdate = false,
                openIdResponse,
                idToken,
                InterparkOtpMemberHandler(openIdResponse, context, snsTp)
            )
        } else {
            OpenIdManager.setMemberInfo(
                context,
                isUpdate = false,
                openIdResponse,
                idToken,
                InterparkOtpListenerHandler(openIdResponse, listener)
            )
        }
    }
}
