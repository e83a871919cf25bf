package com.valmefen.noticenter.model

import com.google.gson.annotations.SerializedName

/**
 * 푸시 메세지 목록 한 페이지: params.total 은 전체 메세지 수
 */
data class PushMessage(
    @SerializedName("params")
    var params: Params = Params(),
    @SerializedName("list")
    var list: List<PushMessageItem> = listOf()
) {
    data class Params(
        @SerializedName("total")
        var total: Int = 0
    )
}
