/*
 * Builds the info text for a request to change to the current user id.
 */
package com.braze

import kotlin.jvm.functions.Function0

internal class SameUserIdMessage constructor(private val userId: String?) : Function0<String> {
    override fun invoke() = "Received request to change current user $userId to the same user id. Not changing user."
}
