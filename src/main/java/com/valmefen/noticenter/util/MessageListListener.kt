/*
 * Callback for a message fetch: the message on success, else a code and error.
 */
package com.valmefen.noticenter.util

import com.valmefen.noticenter.model.PushMessage

interface MessageListListener {
    fun onSuccess(pushMessage: PushMessage)
    fun onFailed(code: Int, t: Throwable)
}
