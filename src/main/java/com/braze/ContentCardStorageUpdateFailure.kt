/*
 * Builds the failure text for a single-card storage update, embedding the user id and serialized
 * card JSON.
 */
package com.braze

import kotlin.jvm.functions.Function0

internal class ContentCardStorageUpdateFailure(
    private val userId: String?,
    private val serializedJson: String
) : Function0<String> {
    override fun invoke() = "Failed to update ContentCard storage provider with single card update. User id: " +
        "$userId Serialized json: $serializedJson"
}
