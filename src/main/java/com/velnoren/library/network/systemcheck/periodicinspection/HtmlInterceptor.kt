/*
 * OkHttp interceptor that checks every response body for any marker in interceptString. On a match
 * it opens SystemCheckActivity with the page HTML and the request URL. It then throws
 * HtmlException, so the call fails instead of handing the page to the caller. Otherwise it
 * rebuilds the response around a fresh body made from the same text and content type, because
 * reading the body consumes it.
 */
package com.velnoren.library.network.systemcheck.periodicinspection

import android.content.Context
import android.content.Intent
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody

/*
 * 주기점검 시 Webview 띄우기 위한 인터셉터
 */
internal class HtmlInterceptor constructor(val applicationContext: Context?) : Interceptor {
    companion object {
        /**
         * Mutable and shared by every instance; more entries widen the match, and an empty array
         * never matches.
         */
        var interceptString = arrayOf("meta name=\"syscheck-inpark\"")
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())

        // A response without a body is passed on untouched and never scanned.
        val responseBody = response.body ?: return response

        val apiUrl = response.request.url.toString()

        // string() reads the whole body into memory and closes it, which is why the no-match
        // branch must build a new body.
        val htmlString = responseBody.string()

        val isContainedSystemCheckString = interceptString.map { htmlString.contains(it) }.any { it }

        if (isContainedSystemCheckString) {
            applicationContext?.also {
                val newIntent = Intent(it, SystemCheckActivity::class.java)
                // NEW_TASK is needed because the start comes from a non-Activity context;
                // CLEAR_TOP removes activities stacked above an existing SystemCheckActivity in
                // its task.
                newIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                newIntent.putExtra(SystemCheckActivity.KEY_SYSTEM_CHECK_HTML, htmlString)
                newIntent.putExtra(SystemCheckActivity.KEY_API_URL, apiUrl)
                it.startActivity(newIntent)
            }

            // The exception is thrown even when applicationContext is null and no page was opened;
            // being an IOException, the caller sees it as a failed call.
            throw HtmlException(htmlString)
        } else {
            return response.newBuilder()
                .request(chain.request()).body(
                    responseBody.contentType().let { contentType ->
                        ResponseBody.create(contentType, htmlString)
                    }
                ).code(response.code)
                .message(response.message)
                .protocol(response.protocol)
                .build()
        }
    }
}
