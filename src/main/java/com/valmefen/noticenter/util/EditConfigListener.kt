/*
 * Callback for a config edit: the response on success, else a code and error.
 */
package com.valmefen.noticenter.util

import com.valmefen.noticenter.model.ResponsePushDevice

interface EditConfigListener {
    fun onSuccess(responsePushDevice: ResponsePushDevice)
    fun onFailed(code: Int, t: Throwable)
}
