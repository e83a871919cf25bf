package com.velnoren.library.network.rx

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

/*
 * nullable 값을 Observable로 바로 전달할때 사용
 */
inline fun <T> T?.toNullableObject(): NullableObject<T?> = NullableObject(this)

/**
 * Single<T>.with() 형태로 rx를 기본 옵션으로 설정한다.
 */
fun <T> Single<T>.with(): Single<T> =
        this.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {}
                .doOnSuccess {}
                .doOnError {}

/**
 * Response객체를 return받을때. api 통신담당
 */
fun <T> Single<Response<T>>.withResponse(): Single<Response<T>> =
        this.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {}
                .doOnSuccess {}
                .doOnError {}

/**
 * Observable<T>.with()형태로 rx를 사용.
 */
fun <T> Observable<T>.with(): Observable<T> =
        this.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
