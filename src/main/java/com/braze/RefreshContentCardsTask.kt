/*
 * Refreshes content cards when invoked, choosing one of three paths from the flags.
 */
package com.braze

import bo.app.L0
import com.braze.events.ContentCardsUpdatedEvent
import com.braze.support.BrazeLogger.brazelog
import kotlin.jvm.functions.Function0

internal class RefreshContentCardsTask(
    private val useCachedCards: Boolean,
    private val braze: Braze
) : Function0<Unit> {
    override fun invoke() {
        // The cached path publishes stored cards at once and skips the e().m() check. Otherwise
        // L0.a runs only when that check is true, and a message is logged if it is false.
        if (useCachedCards) {
            braze.externalIEventMessenger.a(braze.udm.j().cachedCardsAsEvent, ContentCardsUpdatedEvent::class.java)
        } else if (braze.udm.e().m()) {
            L0.a(braze.udm.m(), braze.udm.j().e(), braze.udm.j().f())
        } else {
            braze.brazelog(message = ContentCardsNotEnabledMessage)
        }
    }
}
