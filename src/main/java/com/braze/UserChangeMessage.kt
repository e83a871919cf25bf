/*
 * Builds the info text for switching from the current user id to a new one.
 */
package com.braze

import kotlin.jvm.functions.Function0

internal class UserChangeMessage(
    private val currentUserId: String,
    private val newUserId: String
) : Function0<String> {
    override fun invoke() = "Changing current user $currentUserId to new user $newUserId."
}
