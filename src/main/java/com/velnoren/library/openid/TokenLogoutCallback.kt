/*
 * Retrofit callback for the token logout request that turns each outcome into exactly one
 * onSuccess or onFailed call on the optional listener.
 */
package com.velnoren.library.openid

import com.velnoren.library.openid.token.model.OpenIdResponse
import com.velnoren.library.openid.token.model.OpenIdTokenResponse
import com.velnoren.library.openid.util.OpenIdLogUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TokenLogoutCallback(private val listener: InterparkAPIListener?) :
    Callback<OpenIdTokenResponse> {
    override fun onResponse(
        call: Call<OpenIdTokenResponse>,
        response: Response<OpenIdTokenResponse>
    ) {
        OpenIdLogUtil.d("tokenLogout response: ${response.body()}")
        response.takeIf { it.isSuccessful }?.run {
            val successResponse = OpenIdResponse(
                code = this.body()?.code,
                message = this.body()?.message
            )
            // Only codes "00", "01" and "02" count as success, so a 2xx reply with any other code
            // still fails.
            when (successResponse.code) {
                "00", "01", "02" -> listener?.onSuccess(
                    successResponse
                )

                else -> {
                    // A missing code becomes 1001, and a present one is parsed as an Int, so "05"
                    // reports 5.
                    val code = response.body()?.code?.toInt() ?: 1001
                    listener?.onFailed(code)
                }
            }
        } ?: run {
            // For a non-2xx response Retrofit's body() is null, so this reports 1001.
            val errorCode = response.body()?.code?.toInt() ?: 1001
            listener?.onFailed(errorCode)
        }
    }

    override fun onFailure(call: Call<OpenIdTokenResponse>, t: Throwable) {
        OpenIdLogUtil.e("tokenLogout error: ${t.message}")
        // Network or conversion failures report 1002, keeping them apart from the 1001 server-side
        // case.
        listener?.onFailed(1002)
    }
}
