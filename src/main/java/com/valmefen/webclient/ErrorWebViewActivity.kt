/*
 * Error screen for devices without a usable WebView. The confirm button closes the task and exits
 * the process. A second button appears only when the loaded WebViewInterface returns a non-empty
 * mobile web URL, and it opens that URL with ACTION_VIEW. Transition animations are disabled both
 * on entry and on finish.
 */
package com.valmefen.webclient

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.valmefen.app.R
import com.valmefen.app.databinding.ActivityErrorWebviewBinding

class ErrorWebViewActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var binding : ActivityErrorWebviewBinding

    private fun finishAllActivity() {
        try {
            // finishAffinity closes every activity in this task before the process exits; if
            // either call throws, only this screen is finished.
            finishAffinity()
            System.exit(0)
        } catch (e : java.lang.Exception) {
            e.printStackTrace()
            finish()
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun onBackPressed() {
        // The default handling finishes this screen first, and then the whole task is still closed
        // and the process exited.
        super.onBackPressed()
        finishAllActivity()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_error_webview_confirm -> finishAllActivity()
            R.id.tv_error_webview_mobile -> {
                val wvi = WebViewManager.getInterface(this)
                val url = wvi?.mobileWebUrl()
                // The URL is read again on each tap, and an empty result ignores the click.
                if(url.isNullOrEmpty()) {
                    return
                }
                val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(i)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(0, 0)

        binding = ActivityErrorWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.tvErrorWebviewConfirm.setOnClickListener(this)

        val wvi = WebViewManager.getInterface(this)
        if(wvi != null) {
            val url = wvi.mobileWebUrl()
            if(url.isNullOrEmpty().not()) {
                binding.tvErrorWebviewMobile.visibility = View.VISIBLE
                binding.tvErrorWebviewMobile.setOnClickListener(this)
            }
        }
    }
}
