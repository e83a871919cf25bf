/*
 * A Gson envelope that pairs a PushRequest under "req", a string-to-string map under "res" and an
 * integer status.
 */
package com.valmefen.noticenter.model

import com.google.gson.annotations.SerializedName

import java.util.HashMap

class ResponsePushBadge {
    @SerializedName("req")
    var request: PushRequest? = null

    @SerializedName("res")
    var response: HashMap<String, String>? = null

    @SerializedName("status")
    var status: Int = 0
}
