/*
 * Turns the Retrofit marketing-agreement lookup into a single (String?) callback. A network
 * failure is logged and reported as null, and any response passes on the body's result field.
 */
package com.velnoren.library.openid

import com.velnoren.library.openid.token.model.MktAgreeInfoResponse
import com.velnoren.library.openid.util.OpenIdLogUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class GetInterparkMarketingAgreeStateCallback(private val onResult: (String?) -> Unit) : Callback<MktAgreeInfoResponse> {

    override fun onFailure(call: Call<MktAgreeInfoResponse>, t: Throwable) {
        OpenIdLogUtil.e("marketing agree info error: ${t.message}")
        onResult.invoke(null)
    }

    override fun onResponse(call: Call<MktAgreeInfoResponse>, response: Response<MktAgreeInfoResponse>) {
        OpenIdLogUtil.d("marketing agree info response: ${response.body()}")
        val res: MktAgreeInfoResponse? = response.body()
        // Retrofit gives a null body for a non-2xx status, so onResult also gets null then, just
        // as on failure.
        onResult.invoke(res?.result)
    }
}
