package com.valmefen.analytic.braze.impl

import android.os.Bundle
import com.braze.models.inappmessage.IInAppMessage
import com.braze.models.inappmessage.MessageButton
import com.braze.ui.inappmessage.InAppMessageCloser
import com.braze.ui.inappmessage.InAppMessageOperation

/**
 * Braze In-App Message Listener Implement 클래스
 */
interface BrazeInAppMessageListenerImpl {
    /**
     * Handles button clicks from in-app messages.
     * @param inAppMessage
     * @param button 클릭한 버튼
     * @param inAppMessageCloser
     */
    abstract fun onInAppMessageButtonClicked(inAppMessage : IInAppMessage?, button : MessageButton?, inAppMessageCloser : InAppMessageCloser?)
    /**
     * Handles in-app message clicks.
     * @param inAppMessage
     * @param inAppMessageCloser
     */
    abstract fun onInAppMessageClicked(inAppMessage: IInAppMessage?, inAppMessageCloser: InAppMessageCloser?)
    /**
     * Handles other URL type
     * @param inAppMessage
     * @param url
     * @param queryBundle
     */
    abstract fun onOtherUrlAction(inAppMessage: IInAppMessage?, url: String?, queryBundle: Bundle?)
    /**
     * Handles before in-app message display event.
     * @param inAppMessage
     * @return InAppMessageOperation
     */
    abstract fun beforeInAppMessageDisplayed(inAppMessage: IInAppMessage?) : InAppMessageOperation
    /**
     * Sent immediately after an In-App Message is received, but before it is displayed.
     */
    abstract fun onInAppMessageReceived(inAppMessage: IInAppMessage?)
}
