/*
 * Gson model that maps the JSON key mem_nm onto a mutable name.
 */
package com.velnoren.library.openid.token.model

import com.google.gson.annotations.SerializedName

data class UserInfo(
    @SerializedName("mem_nm")
    var name: String? = null
)
