/*
 * Builds the rejection text for a custom event whose properties are invalid, naming it via a
 * shared reference.
 */
package com.braze

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

internal class InvalidCustomEventProperties(
    private val name: Ref.ObjectRef<String?>
) : Function0<String> {
    override fun invoke() = "Custom event with name ${name.element} logged with invalid properties. " +
        "Not logging custom event to Braze."
}
