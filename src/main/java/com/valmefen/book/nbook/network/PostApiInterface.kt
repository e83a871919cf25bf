/*
 * Declares form-encoded POST calls to two notification paths. The message path returns a push
 * detail or a push list, and the member path registers or deletes a device. Each path serves
 * several actions, which the CMD field tells apart.
 */
package com.valmefen.book.nbook.network

import com.valmefen.book.nbook.model.PushDetail
import com.valmefen.book.nbook.model.PushList
import com.valmefen.book.nbook.model.PushSetting

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface PostApiInterface {
    @FormUrlEncoded
    @POST("/ntf/message/index.html")
    fun getPushDetail(
        @Field("CMD") cmd: String?,
        @Field("msg_id") msg_id: String?,
        @Field("created") created: String?,
        @Field("svc") svc: String?,
        @Field("mem_no") mem_no: String?,
        @Field("AI") ai: String?
    ): Call<PushDetail>

    @FormUrlEncoded
    @POST("/ntf/message/index.html")
    fun getPushList(
        @Field("CMD") cmd: String?,
        @Field("limit") limit: String?,
        @Field("upper_msg_id") upper_msg_id: String?,
        @Field("under_msg_id") under_msg_id: String?,
        @Field("mem_no") mem_no: String?,
        @Field("msg_type") msgType: String?
    ): Call<PushList>

    /**
     * Registering and deleting a device both parse their reply as PushSetting.
     */
    @FormUrlEncoded
    @POST("/ntf/member/index.html")
    fun pushRegDevicePushCount(
        @Field("CMD") cmd: String?,
        @Field("dev_os") dev_os: String?,
        @Field("dev_key") dev_key: String?,
        @Field("noti_status") noti_status: String?,
        @Field("mem_no") mem_no: String?,
        @Field("AI") ai: String?
    ): Call<PushSetting>

    @FormUrlEncoded
    @POST("/ntf/member/index.html")
    fun pushDeleteDevice(
        @Field("CMD") cmd: String?,
        @Field("dev_key") dev_key: String?,
        @Field("mem_no") mem_no: String?,
        @Field("AI") ai: String?
    ): Call<PushSetting>
}
