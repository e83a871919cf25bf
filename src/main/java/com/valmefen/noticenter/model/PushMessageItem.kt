package com.valmefen.noticenter.model

import com.google.gson.annotations.SerializedName
import com.valmefen.noticenter.util.NotiCenterConstant

/**
 * 푸시 메세지 한 건. created 는 마이크로초, itemType 은 목록의 view type
 */
data class PushMessageItem(
    @SerializedName(NotiCenterConstant.MSG_ID)
    var msgId: String = "",
    @SerializedName(NotiCenterConstant.GRP_ID)
    var grpId: String = "",
    @SerializedName(NotiCenterConstant.TITLE)
    var title: String = "",
    @SerializedName(NotiCenterConstant.BODY)
    var body: String = "",
    @SerializedName(NotiCenterConstant.LINK)
    var link: String = "",
    @SerializedName(NotiCenterConstant.DETAIL)
    var detail: String = "",
    @SerializedName("read_yn")
    var readYn: String = "N",
    @SerializedName(NotiCenterConstant.CREATED)
    var created: Long = 0,
    var itemType: Int = 0
)
