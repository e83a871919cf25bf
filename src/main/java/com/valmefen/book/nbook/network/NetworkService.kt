/*
 * Builds, on first access, one shared OkHttpClient and five API clients made by Retrofit, each on
 * its own base URL from Config. Every client uses that single HTTP client, so cookies held by the
 * default CookieHandler go to all services.
 */
package com.valmefen.book.nbook.network

import com.valmefen.book.nbook.Config
import com.valmefen.network.util.ToStringConverterFactory
import com.velnoren.library.network.NetworkManager

import java.net.CookieHandler

import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object NetworkService {

    /**
     * The cookie handler is read when this lazy value is first built, so a default handler set
     * afterwards is not picked up.
     */
    private val openApiHttpClient: OkHttpClient by lazy {
        NetworkManager.getDefaultHttpClientBuilder().cookieJar(JavaNetCookieJar(CookieHandler.getDefault()))
            .build()
    }

    @JvmStatic
    val bookApi: GetApiInterface by lazy {
        NetworkManager.getRetrofitBuilder()
            .baseUrl(Config.BOOK_API)
            .client(openApiHttpClient)
            .addConverterFactory(ToStringConverterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(GetApiInterface::class.java)
    }

    @JvmStatic
    val postApi: PostApiInterface by lazy {
        NetworkManager.getRetrofitBuilder()
            .baseUrl(Config.API_DOMAIN)
            .client(openApiHttpClient)
            .addConverterFactory(ToStringConverterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(PostApiInterface::class.java)
    }

    @JvmStatic
    val postImageApi: PostImageApiInterface by lazy {
        NetworkManager.getRetrofitBuilder()
            .baseUrl(Config.SERVICEAPI)
            .client(openApiHttpClient)
            .addConverterFactory(ToStringConverterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(PostImageApiInterface::class.java)
    }

    @JvmStatic
    val versionCheckApi: XmlApiInterface by lazy {
        NetworkManager.getRetrofitBuilder()
            .client(openApiHttpClient)
            .baseUrl(if ("m" == "tm") Config.BOOK_API else Config.BOOK_SSL_API)
            .addConverterFactory(ToStringConverterFactory())
            .build()
            .create(XmlApiInterface::class.java)
    }

    @JvmStatic
    val splashApi: GetApiInterface by lazy {
        // This is the only client that adds the RxJava2 call adapter, which the Observable return
        // type of getBookSplashScreen relies on.
        NetworkManager.getRetrofitBuilder()
            .client(openApiHttpClient)
            .baseUrl(Config.BOOK_SPLASH_API)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(GetApiInterface::class.java)
    }
}
