package com.velnoren.library.openid.token.model

import com.google.gson.annotations.SerializedName

/**
 * 마케팅 수신 동의 상태 조회 응답 모델
 *
 * @param result 마케팅 수신 동의 여부
 */
data class MktAgreeInfoResponse(
    @SerializedName("result")
    val result: String? = null
)
