/*
 * Builds the SDK load-time text, turning a nanosecond span into milliseconds.
 */
package com.braze

import java.util.concurrent.TimeUnit
import kotlin.jvm.functions.Function0

internal class SdkLoadTimeMessage(
    private val endNanos: Long,
    private val startNanos: Long
) : Function0<String> {
    /**
     * The conversion truncates: a span of 2,500,000 ns reports 2 ms.
     */
    override fun invoke() = "Braze SDK loaded in ${TimeUnit.MILLISECONDS.convert(endNanos - startNanos, TimeUnit.NANOSECONDS)} ms."
}
