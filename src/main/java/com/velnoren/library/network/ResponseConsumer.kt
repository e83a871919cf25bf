/*
 * Adapts an RxJava success callback. It holds one request's callbacks and context, and passes each
 * Retrofit Response to NetworkManager.handleSubscribeResponse.
 */
package com.velnoren.library.network

import android.view.ViewGroup
import io.reactivex.Single
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref
import retrofit2.Response

class ResponseConsumer(
    val onSuccess: (Any?) -> Any?,
    val container : ViewGroup,
    val tag: String,
    val url: String,
    val resultRef : Ref.ObjectRef<*>,
    val source : Single<*>,
    val onError : (Throwable?) -> Any?,
    val onEmpty: (Any?) -> Any?) : Consumer<Response<Any?>> {
    override fun accept(response: Response<Any?>) {
        // Arguments follow the constructor's order, starting with onSuccess, with the response
        // added last.
        NetworkManager.handleSubscribeResponse(onSuccess, container, tag, url, resultRef, source, onError, onEmpty, response)
    }
}
