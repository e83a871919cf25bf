/*
 * Callback for badge counts: a map on success, else a code and error.
 */
package com.valmefen.noticenter.util

interface BadgeCountListener {
    fun onSuccess(badgeAll: Map<String, String>)
    fun onFailed(code: Int, t: Throwable)
}
