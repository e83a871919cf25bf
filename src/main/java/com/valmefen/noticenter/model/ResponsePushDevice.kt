/*
 * A Gson envelope around a PushResponse under "res", together with a PushRequest under "req" and
 * an integer "status" that defaults to 0.
 */
package com.valmefen.noticenter.model

import com.google.gson.annotations.SerializedName

/**
 * Being a data class, it compares equal by all three properties.
 */
data class ResponsePushDevice(
                         @SerializedName("res")
                         var response: PushResponse? = null,
                         @SerializedName("status")
                         var status: Int = 0,
                         @SerializedName("req")
                         var request: PushRequest? = null)
