/*
 * Reports the result of a marketing-consent update as plain success or failure, passing on no
 * data. A network failure, a non-2xx status or an exception while handling the reply all call
 * onFailed. Only a 2xx status calls onSuccess.
 */
package com.velnoren.library.openid

import com.velnoren.library.openid.token.model.MktAgreeResult
import com.velnoren.library.openid.util.OpenIdLogUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class InterparkMarketingAgreeCallback(private val listener: InterparkMarketingAgreeListener?) : Callback<MktAgreeResult> {

    override fun onFailure(call: Call<MktAgreeResult>, t: Throwable) {
        OpenIdLogUtil.e("interparkMarketingAgree onFailure = ${t.localizedMessage}")
        listener?.onFailed()
    }

    override fun onResponse(call: Call<MktAgreeResult>, response: Response<MktAgreeResult>) {
        try {
            if (response.isSuccessful) {
                OpenIdLogUtil.i("interparkMarketingAgree onResponse = ${response.body()}")
                listener?.onSuccess()
            } else {
                listener?.onFailed()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.onFailed()
        }
    }
}
