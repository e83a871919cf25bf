package com.valmefen.noticenter.api

import com.valmefen.noticenter.model.ResponsePushBadge
import com.valmefen.noticenter.model.ResponsePushDevice
import com.valmefen.noticenter.model.ResponsePushMessage
import com.valmefen.noticenter.util.NotiCenterConstant.Companion.VERSION
import io.reactivex.Observable
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 알림센터 서버의 기기, 메세지, 뱃지 API. 모르는 기기는 HTTP 400 으로 답한다.
 */
interface NotiCenterService {
    @GET("$VERSION/apps/{app_id}/devices/{dev_id}/badges")
    fun badgeCount(
        @Path("app_id") appId: String,
        @Path("dev_id") devId: String,
        @Query("mem_no") memNo: String
    ): Observable<ResponsePushBadge>

    @GET("$VERSION/apps/{app_id}/devices/{dev_id}")
    fun getPushDevice(
        @Path("app_id") appId: String,
        @Path("dev_id") devId: String
    ): Observable<ResponsePushDevice>

    @FormUrlEncoded
    @POST("$VERSION/apps/{app_id}/devices")
    fun registPushDevice(
        @Path("app_id") pathAppId: String,
        @Field("app_id") appId: String,
        @Field("dev_id") devId: String,
        @Field("push_key") pushKey: String,
        @Field("os") os: String,
        @Field("push_cfg") pushCfg: String,
        @Field("mem_no") memNo: String,
        @Field("app_ver") appVer: String,
        @Field("os_ver") osVer: String,
        @Field("model") model: String
    ): Observable<ResponsePushDevice>

    @FormUrlEncoded
    @PUT("$VERSION/apps/{app_id}/devices/{dev_id}")
    fun editPushDevice(
        @Path("app_id") pathAppId: String,
        @Path("dev_id") devId: String,
        @Field("app_id") appId: String,
        @Field("push_key") pushKey: String,
        @Field("os") os: String,
        @Field("push_cfg") pushCfg: String,
        @Field("mem_no") memNo: String,
        @Field("app_ver") appVer: String,
        @Field("os_ver") osVer: String,
        @Field("model") model: String
    ): Observable<ResponsePushDevice>

    @DELETE("$VERSION/apps/{app_id}/devices/{dev_id}")
    fun deletePushDevice(
        @Path("app_id") appId: String,
        @Path("dev_id") devId: String
    ): Observable<ResponsePushDevice>

    @GET("$VERSION/apps/{app_id}/devices/{dev_id}/messages")
    fun pushMessageList(
        @Path("app_id") appId: String,
        @Path("dev_id") devId: String,
        @Query("mem_no") memNo: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Observable<ResponsePushMessage>

    /** 메세지 한 건을 읽음 처리: res 는 그 메세지 한 건의 목록 */
    @GET("$VERSION/apps/{app_id}/devices/{dev_id}/messages/{msg_id}")
    fun pushMessageDetail(
        @Path("app_id") appId: String,
        @Path("dev_id") devId: String,
        @Path("msg_id") msgId: String,
        @Query("mem_no") memNo: String
    ): Observable<ResponsePushMessage>

    /** 전체 뱃지 읽음: res 는 남은 그룹별 뱃지 */
    @FormUrlEncoded
    @PUT("$VERSION/apps/{app_id}/devices/{dev_id}/badges")
    fun badgeReadAll(
        @Path("app_id") appId: String,
        @Path("dev_id") devId: String,
        @Field("mem_no") memNo: String
    ): Observable<ResponsePushBadge>

    /** grp_id 는 "|" 로 이은 그룹 아이디들 */
    @FormUrlEncoded
    @PUT("$VERSION/apps/{app_id}/devices/{dev_id}/badges")
    fun badgeRead(
        @Path("app_id") appId: String,
        @Path("dev_id") devId: String,
        @Field("grp_id") grpIds: String,
        @Field("mem_no") memNo: String
    ): Observable<ResponsePushBadge>
}
