/*
 * Builds a fresh OkHttpClient.Builder on each call, adding the periodic-inspection HtmlInterceptor
 * and then a body-level logging interceptor, each only when NetworkManager.config allows it. When
 * both are present, HtmlInterceptor comes first among the application interceptors. Callers may
 * add more to the builder before building.
 */
package com.velnoren.library.network.retrofit

import com.velnoren.library.network.NetworkManager
import com.velnoren.library.network.systemcheck.periodicinspection.HtmlInterceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

object HttpClient {

    /**
     * 설정에 따라 주기점검 인터셉터와 로그 인터셉터를 단 새 builder 를 return 한다.
     */
    @JvmStatic
    fun getHttpClientBuilder(): OkHttpClient.Builder {
        val builder = OkHttpClient.Builder()
        if (NetworkManager.config.isEnabledSystemChecking) {
            builder.addInterceptor(HtmlInterceptor(NetworkManager.applicationContext))
        }
        if (NetworkManager.config.isEnabledLogging) {
            builder.addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
        }
        return builder
    }
}
