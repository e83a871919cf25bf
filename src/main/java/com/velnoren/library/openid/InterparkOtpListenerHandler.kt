/*
 * Attaches the member it is invoked with to the response and passes that response to the
 * listener's onSuccess. With a null listener, it only updates the response.
 */
package com.velnoren.library.openid

import com.velnoren.library.openid.token.model.OpenIdMember
import com.velnoren.library.openid.token.model.OpenIdResponse

internal class InterparkOtpListenerHandler(private val openIdResponse: OpenIdResponse,
                                           private val listener: InterparkAPIListener?) : (OpenIdMember) -> Unit  {

    override fun invoke(mem: OpenIdMember) {
        openIdResponse.member = mem
        listener?.onSuccess(openIdResponse)
    }
}
