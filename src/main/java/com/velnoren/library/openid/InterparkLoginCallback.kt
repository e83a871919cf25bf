/*
 * Turns the token-login reply into one listener outcome. A network failure goes to
 * doLoginApiFailed with 1002, and a non-2xx reply goes there with the body's code or 1001. On a
 * 2xx reply, code "05" is handed to onLoginDormTarget. Code "00" decodes the ID token, fetches
 * marketing consent, stores the member and then reports success. Any other code is logged as a
 * failure event but still delivered through onSuccess, so the caller reads the code itself.
 */
package com.velnoren.library.openid

import android.content.Context

import com.velnoren.library.openid.token.model.OpenIdResponse
import com.velnoren.library.openid.token.model.OpenIdTokenResponse
import com.velnoren.library.openid.util.OpenIdLogUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class InterparkLoginCallback(private val context: Context?,
                                      private val listener: InterparkAPIListener?) : Callback<OpenIdTokenResponse> {

    override fun onFailure(call: Call<OpenIdTokenResponse>, t: Throwable) {
        OpenIdLogUtil.e("tokenLogin error: ${t.message}")
        t.printStackTrace()
        OpenIdManager.doLoginApiFailed(context, 1002, listener)
    }

    override fun onResponse(call: Call<OpenIdTokenResponse>, response: Response<OpenIdTokenResponse>) {
        OpenIdLogUtil.d("tokenLogin response: ${response.body()}")
        // With a null context nothing runs, so a received response never reaches the listener.
        context?.apply {
            if (response.isSuccessful) {
                val openIdResponse = OpenIdResponse(response.body()?.code, response.body()?.message)
                when(openIdResponse.code) {
                    "05" -> {
                        val dormTargetUrl = response.body()?.dormTargetUrl
                        // The listener hears onFailed(1000) only if onLoginDormTarget invokes this
                        // block.
                        OpenIdManager.onLoginDormTarget(this, dormTargetUrl) {
                            listener?.onFailed(1000)
                        }
                    }
                    "00" -> {
                        val idToken = response.body()?.idToken
                        // When getPayload returns null, the let block is skipped and the check
                        // below reports the response without a member.
                        val payload = OpenIdManager.getPayload(idToken)
                        payload?.let {
                            val loginData = OpenIdManager.getLoginData(this, idToken, it)
                            OpenIdManager.getInterface(this)?.sendKibanaActionEvent(this, "login", "login_success_basic")
                            // Success waits for two async steps in order: the consent lookup, then
                            // setMemberInfo. A null consent keeps loginData's own marketingYn.
                            OpenIdManager.getInterparkMarketingAgreeState(payload.mno) { marketing ->
                                marketing?.let { loginData?.marketingYn = it }
                                openIdResponse.member = loginData
                                // The member that setMemberInfo hands back overwrites loginData on
                                // the response before onSuccess.
                                OpenIdManager.setMemberInfo(this, false, openIdResponse, idToken) { member ->
                                    openIdResponse.member = member
                                    listener?.onSuccess(openIdResponse)
                                }
                            }
                        }
                        if (payload == null) {
                            OpenIdManager.getInterface(this)?.sendKibanaActionEvent(this, "login", "login_fail_${openIdResponse.code}")
                            listener?.onSuccess(openIdResponse)
                        }
                    }
                    else -> {
                        // A body code of "03", for example, logs the event login_fail_03, and the
                        // response still goes to onSuccess.
                        OpenIdManager.getInterface(this)?.sendKibanaActionEvent(this, "login", "login_fail_${response.body()?.code}")
                        listener?.onSuccess(openIdResponse)
                    }
                }
            } else {
                // Retrofit's body() is null on a non-2xx status, so the code falls back to 1001
                // whenever the body or its code is null.
                val errorCode = response.body()?.code?.toInt() ?: 1001
                OpenIdManager.doLoginApiFailed(this, errorCode, listener)
            }
        }
    }
}
