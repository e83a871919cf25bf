/*
 * Extension helpers that run Single and Observable work on the io scheduler and deliver results on
 * the Android main thread, plus toNullableObject, which wraps any value, null included, in
 * NullableObject.
 */
package com.valmefen.network.rx

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

/**
 * RxJava 에서 default 로 Observable 객체 관련해서 setting 하는 부분 추가
 */
fun <T> T.toNullableObject() = NullableObject(this)

fun<T> Single<T>.with(): Single<T> = this.subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())
.doOnSubscribe {
}
.doOnSuccess {

}
.doOnError {
}

fun<T : Any?> Observable<T>.with(): Observable<T> = this.subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())

/**
 * Uses the same threading as Single.with, for Retrofit calls that emit the whole Response; the
 * empty hooks add no behaviour.
 */
fun<T> Single<Response<T>>.withResponse(): Single<Response<T>> = this.subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())
    .doOnSubscribe {
    }
    .doOnSuccess {

    }
    .doOnError {
    }
