/*
 * Calls the listener's onSuccess with the response given at construction, and does nothing when
 * the listener is null.
 */
package com.velnoren.library.openid

import com.velnoren.library.openid.token.model.OpenIdResponse

internal class CheckIdTokenSuccessAction5(private val listener: InterparkAPIListener?,
                                          private val openIdResponse: OpenIdResponse) : () -> Unit {

    override fun invoke() {
        listener?.onSuccess(openIdResponse)
    }
}
