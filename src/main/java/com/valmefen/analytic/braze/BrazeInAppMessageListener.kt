/*
 * Forwards Braze's display, click, button and HTML URL callbacks to BrazeInAppMessageListenerImpl.
 * Before display, the impl is called twice in a fixed order: first to record the message as
 * received, then to choose the display operation.
 */
package com.valmefen.analytic.braze

import android.os.Bundle

import com.braze.models.inappmessage.IInAppMessage
import com.braze.models.inappmessage.MessageButton
import com.braze.ui.inappmessage.InAppMessageCloser
import com.braze.ui.inappmessage.InAppMessageOperation
import com.braze.ui.inappmessage.listeners.IHtmlInAppMessageActionListener
import com.braze.ui.inappmessage.listeners.IInAppMessageManagerListener
import com.valmefen.analytic.braze.impl.BrazeInAppMessageListenerImpl

/**
 * Braze 인앱 메시지 매니저 리스너 및 HTML 액션 리스너. 각 이벤트를 impl 에 넘긴다.
 * 클릭과 URL 은 impl 이 처리(닫기 포함)하므로 Braze 기본 동작은 하지 않는다(true).
 */
class BrazeInAppMessageListener(
    private val impl: BrazeInAppMessageListenerImpl
) : IInAppMessageManagerListener, IHtmlInAppMessageActionListener {

    /**
     * The impl's operation is returned unchanged, so the impl decides whether Braze shows the
     * message now, shows it later or discards it.
     */
    override fun beforeInAppMessageDisplayed(inAppMessage: IInAppMessage): InAppMessageOperation {
        // 표시 직전이 수신 시점이다.
        impl.onInAppMessageReceived(inAppMessage)
        return impl.beforeInAppMessageDisplayed(inAppMessage)
    }

    /**
     * inAppMessageCloser is nullable and is passed on unchecked, so the impl must handle null.
     */
    override fun onInAppMessageClicked(inAppMessage: IInAppMessage, inAppMessageCloser: InAppMessageCloser?): Boolean {
        impl.onInAppMessageClicked(inAppMessage, inAppMessageCloser)
        return true
    }

    override fun onInAppMessageButtonClicked(
        inAppMessage: IInAppMessage,
        button: MessageButton,
        inAppMessageCloser: InAppMessageCloser?
    ): Boolean {
        impl.onInAppMessageButtonClicked(inAppMessage, button, inAppMessageCloser)
        return true
    }

    /**
     * Receives links from HTML messages that are not Braze's own actions, and passes queryBundle
     * on as given.
     */
    override fun onOtherUrlAction(inAppMessage: IInAppMessage, url: String, queryBundle: Bundle): Boolean {
        impl.onOtherUrlAction(inAppMessage, url, queryBundle)
        return true
    }
}
