/*
 * Applies a received marketing-consent value to the member, attaches the member to the response
 * and stores it with setMemberInfo using the current ID token. The member returned by that call
 * replaces the attached one before the listener's onSuccess fires.
 */
package com.velnoren.library.openid

import android.content.Context

import com.velnoren.library.openid.token.model.OpenIdMember
import com.velnoren.library.openid.token.model.OpenIdResponse

internal class CheckIdTokenMarketingHandler(private val openIdResponse: OpenIdResponse,
                                            private val member: OpenIdMember?,
                                            private val context: Context,
                                            private val currentIdToken: String?,
                                            private val listener: InterparkAPIListener?) : (String?) -> Unit  {

    override fun invoke(s: String?) {
        // A null value leaves the member's existing marketingYn as it was.
        s?.let {
            member?.marketingYn = s
        }
        openIdResponse.member = member

        OpenIdManager.setMemberInfo(context, true, openIdResponse, currentIdToken) { loginMember ->
            openIdResponse.member = loginMember
            listener?.onSuccess(openIdResponse)
        }
    }
}
