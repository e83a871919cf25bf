/*
 * A Gson envelope holding a PushMessage under "res", a PushRequest under "req" and an integer
 * status.
 */
package com.valmefen.noticenter.model

import com.google.gson.annotations.SerializedName

class ResponsePushMessage {
    @SerializedName("req")
    var request: PushRequest? = null

    @SerializedName("res")
    var response: PushMessage? = null

    @SerializedName("status")
    var status: Int = 0
}
