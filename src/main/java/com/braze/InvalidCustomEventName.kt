/*
 * Builds the rejection text for an invalid custom event name, read through a shared reference.
 */
package com.braze

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

internal class InvalidCustomEventName(
    private val name: Ref.ObjectRef<String?>
) : Function0<String> {
    /**
     * The name is read from the reference at invoke time, so later reassignments show up.
     */
    override fun invoke() = "Logged custom event with name ${name.element} was invalid. " +
        "Not logging custom event to Braze."
}
