/*
 * Declares a form-encoded POST for the app version check that returns the reply as a String.
 */
package com.valmefen.book.nbook.network

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface XmlApiInterface {
    @FormUrlEncoded
    @POST("/ebook/TerminalOzInterface.do")
    fun appVersionCheck(
        @Field("_method") cmd: String,
        @Field("ebViewTp") viewType: String,
        @Field("terminalMdNo") terminalMdNo: String,
        @Field("osType") osType: String,
        @Field("osMinVersion") osMinVersion: String,
        @Field("appVersion") appVersion: Int
    ): Call<String>
}
