/*
 * Builds the text for an unknown intent, using the Intent's string form.
 */
package com.braze

import android.content.Intent
import kotlin.jvm.functions.Function0

internal class UnknownIntentMessage(
    private val intent: Intent
) : Function0<String> {
    override fun invoke() = "Unknown intent $intent received. Doing nothing."
}
