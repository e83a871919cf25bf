package com.velnoren.library.openid

import com.velnoren.library.openid.token.model.OpenIdResponse

/**
 * 공용으로 사용하는 연동 API 콜백
 */
interface InterparkAPIListener {
    /**
     * response is nullable, so a success callback does not promise a body.
     */
    fun onSuccess(response: OpenIdResponse?)
    fun onFailed(errCode: Int)
}
