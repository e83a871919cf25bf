/*
 * Builds the failure text for logging a push open, quoting its id.
 */
package com.braze

import kotlin.jvm.functions.Function0

internal class PushOpenLogFailure(
    private val id: String
) : Function0<String> {
    override fun invoke() = "Failed to log push open for '$id'"
}
