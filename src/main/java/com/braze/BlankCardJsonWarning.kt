/*
 * Builds the warning text for card JSON that storage rejects. Null user ids or JSON print as
 * "null".
 */
package com.braze

import kotlin.jvm.functions.Function0

internal class BlankCardJsonWarning(
    private val userId: String?,
    private val serializedJson: String?
) : Function0<String> {
    override fun invoke() = "Cannot add null or blank card json to storage. Returning. User id: $userId " +
        "Serialized json: $serializedJson"
}
