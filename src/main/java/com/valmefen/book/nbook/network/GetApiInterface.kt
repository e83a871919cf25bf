/*
 * Declares GET endpoints on whatever base URL the Retrofit instance that creates it uses: a splash
 * list as an Observable, and two banner lists as Calls.
 */
package com.valmefen.book.nbook.network

import com.valmefen.book.nbook.model.ResponseLoginBanner
import com.valmefen.splash.model.SplashList

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface GetApiInterface {
    @GET("/main/splashScreen.json")
    fun getBookSplashScreen(@Query("cmd") cmd: String?) : Observable<SplashList>

    /**
     * The query values are fixed in the path, so every call sends the same parameters.
     */
    @GET("/newmobile/shop/display.do?" +
            "_method=mainModuleItemList&sc.dispNo=601088&sc.row=1")
    fun callLoginBanner(): Call<ResponseLoginBanner>

    @GET("/newmobile/shop/display.do?" +
            "_method=mainModuleItemList&sc.dispNo=903028&sc.row=3&sc.type=random&sc.randomCount=1")
    fun callShutDownBanner(): Call<ResponseLoginBanner>

}
