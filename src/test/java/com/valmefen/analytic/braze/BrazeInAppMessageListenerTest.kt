/*
 * Verifies that BrazeInAppMessageListener passes each in-app message callback on to the app's
 * BrazeInAppMessageListenerImpl and returns its answers. The handler records every call in events,
 * so the final list shows both which callbacks arrived and in what order. The list also holds a
 * "received" entry, though the test never calls onInAppMessageReceived directly.
 */
package com.valmefen.analytic.braze

import android.os.Bundle
import com.braze.models.inappmessage.IInAppMessage
import com.braze.models.inappmessage.InAppMessageSlideup
import com.braze.models.inappmessage.MessageButton
import com.braze.ui.inappmessage.InAppMessageCloser
import com.braze.ui.inappmessage.InAppMessageOperation
import com.valmefen.analytic.braze.impl.BrazeInAppMessageListenerImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BrazeInAppMessageListenerTest {
    @Test
    fun inAppMessageEventsReachTheAppsHandler() {
        val events = ArrayList<String>()
        val listener = BrazeInAppMessageListener(object : BrazeInAppMessageListenerImpl {
            override fun onInAppMessageButtonClicked(inAppMessage: IInAppMessage?, button: MessageButton?, inAppMessageCloser: InAppMessageCloser?) {
                events.add("button")
            }
            override fun onInAppMessageClicked(inAppMessage: IInAppMessage?, inAppMessageCloser: InAppMessageCloser?) {
                events.add("click")
            }
            override fun onOtherUrlAction(inAppMessage: IInAppMessage?, url: String?, queryBundle: Bundle?) {
                events.add("url $url")
            }
            override fun beforeInAppMessageDisplayed(inAppMessage: IInAppMessage?): InAppMessageOperation {
                events.add("display")
                // assertSame below checks that this exact value comes back through the listener.
                return InAppMessageOperation.DISPLAY_LATER
            }
            override fun onInAppMessageReceived(inAppMessage: IInAppMessage?) {
                events.add("received")
            }
        })
        // A bare slideup message is enough because the handler ignores the message's contents.
        val message = InAppMessageSlideup()

        assertSame(InAppMessageOperation.DISPLAY_LATER, listener.beforeInAppMessageDisplayed(message))
        // The app's handler does the click and closes the message itself, so Braze does nothing more.
        assertTrue(listener.onInAppMessageClicked(message, null))
        // The closer is null, which the handler never uses.
        assertTrue(listener.onInAppMessageButtonClicked(message, MessageButton(), null))
        assertTrue(listener.onOtherUrlAction(message, "book://home", Bundle()))
        // "received" precedes "display" because the single beforeInAppMessageDisplayed call
        // produced both entries.
        assertEquals(listOf("received", "display", "click", "button", "url book://home"), events)
    }
}
