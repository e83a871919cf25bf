/*
 * Represents the state of a call as one of four cases: loading, success with data, error with a
 * throwable, message and code, or empty. Because T is covariant and the other cases extend
 * CallStatus<Nothing>, each case fits any CallStatus<T>.
 */
package com.valmefen.book.nbook.network

import java.io.IOException

sealed class CallStatus<out T> {
    data class Loading<T>(val call: T? = null) : CallStatus<Nothing>()
    data class Success<T> @JvmOverloads constructor(val data: T, val responseCode: Int? = null) : CallStatus<T>()
    data class Error @JvmOverloads constructor(val exception: Throwable? = null, val errorMessage: String? = null, val responseCode: Int? = null): CallStatus<Nothing>() {
        /**
         * True only when the cause is an IOException, so an error that has only a message or a
         * code counts as not a network error.
         */
        val isNetworkError get() = exception != null && exception is IOException
    }
    object Empty : CallStatus<Nothing>()

    companion object {
        fun <T> loading(call: T?) = Loading(call)
        fun empty() = Empty
        fun <T> success(data: T) = Success(data)
        fun error(exception: Throwable?, errorMessage: String? = null) = Error(exception, errorMessage)

        fun <T> CallStatus<T>.getDataOrNull() = if (this is Success) {
            data
        } else null

        fun <T> CallStatus<T>.exception() = if (this is Error) {
            exception
        } else null
    }
}
