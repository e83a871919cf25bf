package com.valmefen.noticenter.model

import com.google.gson.annotations.SerializedName

/**
 * 서버가 응답의 req 로 돌려주는 요청 값
 */
data class PushRequest(
    @SerializedName("app_id")
    var appId: String? = null,
    @SerializedName("dev_id")
    var devId: String? = null,
    @SerializedName("mem_no")
    var memNo: String? = null
)
