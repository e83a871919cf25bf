/*
 * Shows the maintenance HTML forwarded by HtmlInterceptor in a WebView. onCreate reads the HTML
 * and API URL extras, using an empty string when either is missing. It takes the base URL from
 * NetworkManager's interface, or a fixed default, and loads the HTML against it so relative links
 * and resources resolve. Back sends the user to the home screen and finishes this page rather than
 * returning to the screen that made the request.
 */
package com.velnoren.library.network.systemcheck.periodicinspection

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.velnoren.library.network.NetworkLibLogUtil
import com.velnoren.library.network.NetworkManager
import com.velnoren.library.network.databinding.NetworklibActivitySystemCheckBinding

/*
 * 주기점검시 요놈!을 띄운다 어이
 */
class SystemCheckActivity : AppCompatActivity() {

    companion object {
        const val KEY_SYSTEM_CHECK_HTML = "KEY_SYSTEM_CHECK_HTML"
        const val KEY_API_URL = "KEY_API_URL"
    }

    /**
     * finishAffinity also closes the activities below this one that share its affinity; if it
     * throws, only this activity is finished.
     */
    private fun finishAllActivity() {
        try {
            finishAffinity()
        } catch (e: Exception) {
            e.printStackTrace()
            finish()
        }
    }

    override fun onBackPressed() {
        NetworkLibLogUtil.d("SystemCheckActivity onBackPressed in")
        val newIntent = Intent(Intent.ACTION_MAIN)
        newIntent.addCategory(Intent.CATEGORY_HOME)
        newIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        startActivity(newIntent)
        finish()
    }

    private lateinit var binding: NetworklibActivitySystemCheckBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NetworklibActivitySystemCheckBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The fixed default is used when getInterface returns null or its inspectionBaseUrl is
        // null.
        val baseUrl: String = NetworkManager.getInterface(this)?.inspectionBaseUrl?:"http://shop.sample-store.example"
        val html = intent.getStringExtra(KEY_SYSTEM_CHECK_HTML) ?: ""
        val apiUrl = intent.getStringExtra(KEY_API_URL)?: ""

        NetworkLibLogUtil.e("apiUrl::$apiUrl")
        NetworkLibLogUtil.d("baseUrl::$baseUrl")
        NetworkLibLogUtil.d("html::$html")

        val webSettings = binding.wv.settings
        webSettings.useWideViewPort = true
        webSettings.javaScriptEnabled = true

        // JavaScript and wide viewport are set before loading, so the page's scripts run and its
        // viewport meta tag is honoured.
        binding.wv.loadDataWithBaseURL(baseUrl,html,"text/html; charset=utf-8", "utf-8", null)
    }
}
