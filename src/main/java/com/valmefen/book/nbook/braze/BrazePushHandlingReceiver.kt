/*
 * Turns Braze push broadcasts into app navigation. A received-notification broadcast is only
 * logged, while an opened-notification broadcast always launches HomeActivity in a fresh task. The
 * notification's "uri" extra decides the launch data. Web links are URL-encoded, reported to
 * BrazeUtil as a possible app-push click, and wrapped in an interparknbook link, while
 * interparknbook links and scheme-less URIs pass through unchanged.
 */
package com.valmefen.book.nbook.braze

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import com.braze.Constants
import com.valmefen.book.nbook.activity.HomeActivity
import com.valmefen.debugtool.log.TimberUtil

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class BrazePushHandlingReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val pushReceivedAction = Constants.BRAZE_PUSH_INTENT_NOTIFICATION_RECEIVED
        val pushOpenedAction = Constants.BRAZE_PUSH_INTENT_NOTIFICATION_OPENED
        val action = intent.action
        TimberUtil.d(String.format("Received intent with action %s", action))
        if (pushReceivedAction == action) {
            TimberUtil.d("Received push notification.")
        } else if (pushOpenedAction == action) {
            // With no uri extra, or with a scheme that is neither web nor interparknbook,
            // HomeActivity still starts but carries no data.
            val uriString = intent.getStringExtra("uri")
            val deepLinkIntent = Intent(context, HomeActivity::class.java)
            if (!TextUtils.isEmpty(uriString)) {
                val uri = Uri.parse(uriString)
                val scheme = uri.scheme
                if (!TextUtils.isEmpty(scheme)) {
                    if (scheme != null) {
                        if (scheme.startsWith("http") || scheme.startsWith("https")) {
                            var utf8Uri: String? = uriString
                            try {
                                // If encoding fails, the raw uri string is kept, so utf8Uri is
                                // non-null at the !! below.
                                utf8Uri = URLEncoder.encode(uriString, "UTF-8")
                            } catch (e: UnsupportedEncodingException) {
                                e.printStackTrace()
                            }
                            /**
                             * 인코딩한 웹 링크를 link 파라미터에 넣어 앱 스킴으로 전달합니다.
                             * 앱 푸시 유입이면 Braze에 클릭 이벤트를 전송합니다.
                             * */
                            BrazeUtil.checkAppPushAndSendBrazeData(context, utf8Uri!!)
                            val adedUri = Uri.parse("interparknbook://link?link=$utf8Uri")
                            deepLinkIntent.data = adedUri
                        } else if (scheme == "interparknbook") {
                            deepLinkIntent.data = uri
                        }
                    }
                } else {
                    deepLinkIntent.data = uri
                }
            }
            // CLEAR_TASK together with NEW_TASK discards any existing task, so HomeActivity
            // becomes its root.
            deepLinkIntent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
            context.startActivity(deepLinkIntent)
        } else {
            TimberUtil.d(String.format("Ignoring intent with unsupported action %s", action))
        }
    }
}
