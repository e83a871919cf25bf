/*
 * Builds the log text for a registered push token; null prints as "null".
 */
package com.braze

import kotlin.jvm.functions.Function0

internal class PushTokenRegistered(
    private val token: String?
) : Function0<String> {
    override fun invoke() = "Push token $token registered and immediately being flushed."
}
