/*
 * Declares Retrofit calls that send a JSON string under a path segment, either as form field
 * "json" by POST or as query "json_data" by GET.
 */
package com.valmefen.analytic.egs

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface EgsApiService {
    /**
     * The leading slash makes the path resolve from the host root of the base URL.
     */
    @FormUrlEncoded
    @POST("/elog/{path}")
    fun getKibanaAnalytics(@Path("path") path: String?, @Field("json") json: String?): Call<String>

    @GET("/logs/{path}")
    fun getEgsAnalytics(@Path("path") path: String?, @Query("json_data") json: String?): Call<String>
}
