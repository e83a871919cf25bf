/*
 * Builds the failure text for a push story page click, including page and campaign ids.
 */
package com.braze

import kotlin.jvm.functions.Function0

internal class StoryPageClickFailure(
    private val pageId: String?,
    private val campaignId: String?
) : Function0<String> {
    override fun invoke() = "Failed to log push story page clicked for pageId: $pageId campaignId: $campaignId"
}
