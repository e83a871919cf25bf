/*
 * Retrofit service whose generated implementation turns each method into a Call that the caller
 * must execute or enqueue. Login, OTP login, reissue and logout post a caller-built JsonObject and
 * all decode to OpenIdTokenResponse. They also replace the User-Agent header with the given
 * appInfo. The other endpoints fetch an OTP, post form-encoded marketing-agreement data or read
 * encrypted user info. Every path begins with "/", so Retrofit resolves it against the host of the
 * base URL and drops any path in that URL.
 */
package com.velnoren.library.openid.token

import com.google.gson.JsonObject
import com.velnoren.library.openid.token.model.LoginOtp
import com.velnoren.library.openid.token.model.MktAgreeInfoResponse
import com.velnoren.library.openid.token.model.MktAgreeResult
import com.velnoren.library.openid.token.model.OpenIdTokenResponse
import com.velnoren.library.openid.token.model.UserInfo

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface OpenIdApiInterface {
    /**
     * The body is sent as whatever fields the caller put in the JsonObject; this interface adds
     * none.
     */
    @POST("/api/external/login")
    @Headers("Content-Type: application/json")
    fun login(@Header("User-Agent") appInfo: String, @Body parameter: JsonObject): Call<OpenIdTokenResponse>
    @POST("/api/external/loginOtp")
    @Headers("Content-Type: application/json")
    fun otpLogin(@Header("User-Agent") appInfo: String, @Body parameter: JsonObject ): Call<OpenIdTokenResponse>

    @POST("/api/external/reissue")
    @Headers("Content-Type: application/json")
    fun reissue(@Header("User-Agent") appInfo: String, @Body parameter: JsonObject): Call<OpenIdTokenResponse>

    @POST("/api/external/logout")
    @Headers("Content-Type: application/json")
    fun logout(@Header("User-Agent") appInfo: String,@Body parameter: JsonObject): Call<OpenIdTokenResponse>


    /**
     * memNo goes into the query string, so the request has no body.
     */
    @GET("/api/external/getLoginOtp")
    @Headers("Accept: application/json")
    fun getOtp(@Header("User-Agent") appInfo: String,@Query("memNo") memNo: String): Call<LoginOtp>


    @FormUrlEncoded
    @POST("/member/MemberSiteAgree.do")
    fun getMarkingAgreeSelect(
        @Field("_method") siteGb: String,
        @Field("reqSite") apiType: String,
        @Field("siteAgree") parserType: String,
        @Field("resultType") outputType: String,
        @Field("memNo") memNo: String,
        @Field("marketingYn") marketingYn: String,
        @Field("agreeYn_14") agreeYn: String,
        @Field("nextAction") nextAction: String
    ): Call<MktAgreeResult>

    /**
     * Same endpoint without agreeYn_14; Kotlin picks this overload when seven arguments are passed
     * instead of eight.
     */
    @FormUrlEncoded
    @POST("/member/MemberSiteAgree.do")
    fun getMarkingAgreeSelect(
        @Field("_method") siteGb: String,
        @Field("reqSite") apiType: String,
        @Field("siteAgree") parserType: String,
        @Field("resultType") outputType: String,
        @Field("memNo") memNo: String,
        @Field("marketingYn") marketingYn: String,
        @Field("nextAction") nextAction: String
    ): Call<MktAgreeResult>

    @FormUrlEncoded
    @POST("/api/external/getMktAgreeInfo")
    fun getMktAgreeInfo(@Field("uid") uid: String, @Field("reqSite") reqSite: String, @Field("bg") bg: String): Call<MktAgreeInfoResponse>

    /**
     * accessToken is sent unchanged as Authorization, so any scheme prefix must already be in it;
     * Kotlin callers that omit ip send "android".
     */
    @GET("/oauth/v1/encrypted-userinfo")
    @Headers("Content-Type: application/json")
    fun getUserInfo(@Header("Authorization") accessToken: String, @Query("ua") userAgent: String, @Query("idToken") idToken: String, @Query("ip") ip: String = "android"): Call<UserInfo>
}
