/*
 * Builds the failure text for removing a subscriber, naming its class.
 */
package com.braze

import kotlin.jvm.functions.Function0

internal class SubscriberRemovalFailure(
    private val subscriberClass: Class<*>
) : Function0<String> {
    override fun invoke() = "Failed to remove ${subscriberClass.name} subscriber."
}
