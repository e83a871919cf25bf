/*
 * Builds the debug text for checking an event key against the ephemeral event set and its match
 * result.
 */
package com.braze

import kotlin.jvm.functions.Function0

internal class EphemeralEventMatch(
    private val key: String,
    private val ephemeralEvents: Set<String>,
    private val match: Boolean
) : Function0<String> {
    override fun invoke() = "Checking event key [$key] against ephemeral event list $ephemeralEvents " +
        "and got match?: $match"
}
