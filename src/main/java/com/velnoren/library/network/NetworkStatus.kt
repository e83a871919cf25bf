/*
 * Models the outcome of a network call as one of four cases: a success with data, a loading
 * marker, an error with an exception and a message, or an empty result. Companion helpers build
 * these cases and read the exception or the data back out.
 */
package com.velnoren.library.network

import java.io.IOException

sealed class NetworkStatus<out T> {
    data class Success<out T> @JvmOverloads constructor(val data: T, val responseCode: Int? = null) : NetworkStatus<T>()

    data class Loading<out T> (val call: T? = null) : NetworkStatus<Nothing>()

    data class Error @JvmOverloads constructor(
        val exception: Throwable? = null,
        val errorMessage: String? = null,
        val responseCode: Int? = null
    ) : NetworkStatus<Nothing>() {
        /**
         * True only when the exception is an IOException, so a null exception gives false.
         */
        val isNetworkError: Boolean
            get() = exception is IOException
    }

    object Empty : NetworkStatus<Nothing>()

    companion object {
        fun <T> success(data: T) = Success(data)

        fun <T> loading(call: T?) = Loading(call)

        fun empty() = Empty

        fun error(exception: Throwable?, errorMessage: String? = null) =
            Error(exception, errorMessage)

        fun <T> NetworkStatus<T>.exception(): Throwable? =
            (this as? NetworkStatus.Error)?.exception

        fun <T> NetworkStatus<T>.getDataOrNull(): T? =
            if (this is NetworkStatus.Success<T>) data else null
    }
}
