/*
 * Switches the SDK's active user when invoked, skipping null, empty, over-long or unchanged ids.
 * For a new id it resets state through braze.udm and records the id in offline user storage. It
 * then builds a fresh u6 from braze's shared providers and installs it, and only then handles the
 * externalId and refreshes. The manager captured before the swap gets one final call.
 */
package com.braze

import bo.app.a4
import bo.app.u6
import com.appboy.events.FeedUpdatedEvent
import com.braze.support.BrazeLogger
import com.braze.support.BrazeLogger.brazelog
import com.braze.support.DateTimeUtils
import com.braze.support.StringUtils
import kotlin.jvm.functions.Function0

internal class ChangeUserTask(
    private val newUserId: String?,
    private val braze: Braze,
    private val externalId: String?
): Function0<Unit> {
    override fun invoke() {
        // Only null and "" stop here. A blank id such as " " goes on to the size check.
        if (newUserId.isNullOrEmpty()) {
            braze.brazelog(BrazeLogger.Priority.W, message = EmptyUserIdMessage)
            return
        }

        // The limit is in bytes: a 997-byte id passes, while a 998-byte id is dropped with a
        // warning and nothing changes.
        if (StringUtils.getByteSize(newUserId) > 997L) {
            braze.brazelog(BrazeLogger.Priority.W, message = LongUserIdMessage(newUserId))
            return
        }

        val currentUserId = braze.brazeUser.userId

        // For an unchanged id, e.g. "abc" to "abc", no reset or new manager happens. Only a
        // non-blank externalId is passed on.
        if (currentUserId == newUserId) {
            braze.brazelog(BrazeLogger.Priority.I, message = SameUserIdMessage(newUserId))
            if (!externalId.isNullOrBlank()) {
                braze.brazelog(message = SameUserExternalIdMessage(externalId))
                braze.udm.o().a(externalId)
            }
        } else {
            braze.udm.k().b()

            // An empty current id counts as a first user and stores the id directly. Any other id
            // instead posts an empty FeedUpdatedEvent for the new user.
            if (currentUserId == "") {
                braze.brazelog(BrazeLogger.Priority.I, message = NewUserMessage(newUserId))
                braze.offlineUserStorageProvider.a(newUserId)
                braze.brazeUser.userId = newUserId
            } else {
                braze.brazelog(BrazeLogger.Priority.I, message = UserChangeMessage(currentUserId, newUserId))
                val contentCardsUpdatedEvent = FeedUpdatedEvent(
                    ArrayList(),
                    newUserId,
                    false,
                    DateTimeUtils.nowInSeconds()
                )
                braze.externalIEventMessenger.a(contentCardsUpdatedEvent, FeedUpdatedEvent::class.java)
            }

            braze.udm.m().e()
            braze.offlineUserStorageProvider.a(newUserId)
            // Manager of the previous user, used again once the new one is in place
            val serverUdm = braze.udm
            val udm = u6(
                braze.applicationContext,
                braze.offlineUserStorageProvider,
                braze.configurationProvider,
                braze.externalIEventMessenger,
                braze.deviceIdReader,
                braze.registrationDataProvider,
                Braze.shouldMockNetworkRequestsAndDropEvents,
                Braze.areOutboundNetworkRequestsOffline,
                braze.testUserDeviceLoggingManager
            )
            // This must come before the calls below, which read braze.udm again after the swap.
            braze.setUserSpecificMemberVariablesAndStartDispatch(udm)

            if (!externalId.isNullOrBlank()) {
                braze.brazelog(message = NewUserExternalIdMessage(externalId))
                braze.udm.o().a(externalId)
            }

            braze.udm.b().h()
            braze.udm.m().d()

            braze.udm.m().a(
                a4.a_2().b()
            )

            braze.requestContentCardsRefresh(false)
            // Runs on the manager captured before the swap, once the new one is fully set up.
            serverUdm.a()
        }
    }
}
