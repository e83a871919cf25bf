/*
 * Models a network call as Success (data, optional response code), Loading (optional call), Error
 * (cause, message, code) or the Empty singleton. Companion factories build each case, and
 * extensions pull out the data or the exception.
 */
package com.valmefen.network

import java.io.IOException

sealed class NetworkStatus<out T> {

    data class Success<out T> @JvmOverloads constructor(
        val data: T
        , val responseCode: Int? = null
    ) : NetworkStatus<T>()

    /**
     * Loading is a NetworkStatus<Nothing> whatever its T, so covariance lets it stand in for any
     * NetworkStatus<R>.
     */
    data class Loading<out T>(
        val call: T? = null
    ) : NetworkStatus<Nothing>()

    data class Error @JvmOverloads constructor(
        val exception: Throwable? = null
        , val errorMessage: String? = null
        , val responseCode: Int? = null
    ) : NetworkStatus<Nothing>(){

        /**
         * True only for an IOException cause; a null exception or any other throwable gives false.
         */
        val isNetworkError: Boolean
            get() = exception != null && exception is IOException
    }

    object Empty : NetworkStatus<Nothing>()

    companion object{
        fun <T> success(
            data: T
        ): Success<T> = Success(data)

        fun <T> loading(
            call: T?
        ): Loading<T> = Loading(call)

        /**
         * The Error built here always has a null response code.
         */
        fun error(
            exception: Throwable?
            , errorMessage: String? = null
        ): NetworkStatus.Error =
            Error(exception, errorMessage)

        fun empty(): Empty = Empty

        /**
         * Returns the encapsulated Exception if this instance represents Error
         */
        fun <T> NetworkStatus<T>.exception(): Throwable? {
            return (this as? NetworkStatus.Error)?.exception
        }

        /**
         * Returns the data if this instance represents Success, otherwise null
         */
        inline fun <T> NetworkStatus<T>.getDataOrNull(): T? {
            return ((this as? NetworkStatus.Success)?.data)
        }
    }
}
