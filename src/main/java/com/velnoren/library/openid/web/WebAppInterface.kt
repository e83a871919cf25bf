/*
 * Bridges JavaScript calls from a WebView into native code. biometricAuth parses a JSON message
 * holding success and fail scripts, starts biometric authorization, and evaluates the matching
 * script back in the same WebView. The other two methods forward to the hosting
 * OpenIdWebViewActivity on its UI thread and are silently dropped when the context is not that
 * activity.
 */
package com.velnoren.library.openid.web

import android.content.Context
import android.os.Build
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.annotation.RequiresApi
import com.google.gson.Gson
import com.velnoren.library.openid.biometricLogin.BiometricIdManager
import com.velnoren.library.openid.biometricLogin.listener.InterparkBiometricLoginListener
import com.velnoren.library.openid.util.OpenIdLogUtil

class WebAppInterface (private val context: Context?, internal val webView: WebView?) {

    /**
     * Webview로 부터 호출을 받을 함수 @JavaScriptInterface annotation 붙여야 한다.
     * @param message 메시지
     */
    @JavascriptInterface
    fun biometricAuth(message: String) {

        OpenIdLogUtil.d("biometricAuth :: message : $message")

        // Nothing happens when either reference is null, because both the biometric call and the
        // script callbacks need them.
        if (context != null && webView != null){

            // Malformed JSON yields null instead of throwing into the JavaScript bridge thread, so
            // no authorization is started.
            val json = try {
                Gson().fromJson(message, WebAppInterfaceObject::class.java)
            } catch (e : Exception){
                null
            }

            json?.let {
                BiometricIdManager.startOnlyBiometricAuthorization(context, 5, object : InterparkBiometricLoginListener() {

                    @RequiresApi(Build.VERSION_CODES.KITKAT)
                    override fun failBiometric() {

                        OpenIdLogUtil.d("failBiometric ${json.fail}")

                        // Posting moves evaluation onto the WebView's thread; a missing fail
                        // script evaluates an empty string.
                        webView.post {
                            webView.evaluateJavascript(json.fail ?: ""){
                                OpenIdLogUtil.d("failBiometric ${json.fail} :: $it")
                            }
                        }

                    }

                    @RequiresApi(Build.VERSION_CODES.KITKAT)
                    override fun successBiometric() {

                        OpenIdLogUtil.d("successBiometric ${json.success}")
                        // Same path as failure, running the success script instead.
                        webView.post {
                            webView.evaluateJavascript(json.success ?: ""){
                                OpenIdLogUtil.d("successBiometric ${json.success} :: $it")
                            }
                        }

                    }
                })
            }
        }

    }

    @JavascriptInterface
    fun successAccountConnect(){

        // Methods called from JavaScript run off the main thread, so the activity call is
        // marshalled through runOnUiThread.
        val activity = context as? OpenIdWebViewActivity
        activity?.runOnUiThread{

            (context as? OpenIdWebViewActivity)?.successAccountConnect()

        }

    }
    
    @JavascriptInterface
    fun successPointChange(returnUrl : String?){

        val activity = context as? OpenIdWebViewActivity
        activity?.runOnUiThread{

            (context as? OpenIdWebViewActivity)?.successChangePoint(returnUrl)

        }
    }
    

    companion object
    {
        /**
         * 클래스 구분을 위한 상수 선언
         */
        const val TAG = "WebAppInterface"
    }
}
