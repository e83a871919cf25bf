/*
 * Builds the text reporting a missing Android permission, naming the permission string.
 */
package com.braze

import kotlin.jvm.functions.Function0

internal class MissingPermissionMessage(private val permission: String) : Function0<String> {
    override fun invoke() = "The Braze SDK requires the permission $permission. Check your AndroidManifest."
}
