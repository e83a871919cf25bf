/*
 * Adapts an RxJava error callback. It holds one request's context and callbacks, and hands each
 * throwable it receives to NetworkManager.handleSubscribeError.
 */
package com.velnoren.library.network

import android.view.ViewGroup
import io.reactivex.Single
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

class ErrorConsumer(
    val container : ViewGroup,
    val tag: String,
    val url: String,
    val resultRef : Ref.ObjectRef<*>,
    val source : Single<*>,
    val onSuccess: (Any?) -> Any?,
    val onEmpty : (Any?) -> Any?,
    val onError : (Throwable?) -> Any?) : Consumer<Throwable?> {

    override fun accept(t: Throwable?) {
        // Arguments keep the constructor's order, with the throwable added last.
        NetworkManager.handleSubscribeError(container, tag, url, resultRef, source, onSuccess, onEmpty, onError, t)
    }
}
