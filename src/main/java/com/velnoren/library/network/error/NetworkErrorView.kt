/*
 * A full-screen overlay shown for API or network failures. setErrorType picks the title and
 * subtitle texts for the kind of error and sends an analytics event through the NetworkManager
 * interface. setMobileWebButton shows or hides a button that opens a URL through an ACTION_VIEW
 * intent. setOnRetryListener registers the callback run by the retry text. Tapping retry hides the
 * overlay before calling the listener, so the listener can show it again if the retry fails.
 */
package com.velnoren.library.network.error

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.velnoren.library.network.NetworkManager
import com.velnoren.library.network.R
import com.velnoren.library.network.databinding.NetworklibViewErrorBinding

/**
 * API/네트워크 오류 시 화면을 덮는 에러 뷰 (재시도, 모바일웹 보기)
 */
class NetworkErrorView(context: Context) : FrameLayout(context) {

    interface OnRetryApiListener {
        fun retry()
    }

    companion object {
        enum class ErrorType { API, NETWORK }
    }

    private val binding = NetworklibViewErrorBinding.inflate(LayoutInflater.from(context), this, true)
    private var onRetryApiListener: OnRetryApiListener? = null

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // Being clickable makes the overlay take touches, so views beneath it don't react.
        isClickable = true
        binding.tvErrorRetry.setOnClickListener {
            visibility = GONE
            onRetryApiListener?.retry()
        }
    }

    fun setErrorType(errorType: ErrorType, eventLabel: String?) {
        val isApi = errorType == ErrorType.API
        binding.tvErrorTitle.setText(if (isApi) R.string.networklib_error_api_title else R.string.networklib_error_network_title)
        binding.tvErrorSub.setText(if (isApi) R.string.networklib_error_api_sub else R.string.networklib_error_network_sub)
        // A null label goes out as an empty string, and nothing is sent when getInterface returns
        // null.
        NetworkManager.getInterface(context)?.sendGA(context, "네트워크 에러", errorType.name, eventLabel ?: "")
    }

    fun setMobileWebButton(mobileWebUrl: String?) {
        // An empty or null URL hides the button; the click listener is still attached below.
        binding.tvErrorWebviewMobile.visibility = if (mobileWebUrl.isNullOrEmpty()) GONE else VISIBLE
        binding.tvErrorWebviewMobile.setOnClickListener {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(mobileWebUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    fun setOnRetryListener(listener: OnRetryApiListener) {
        onRetryApiListener = listener
    }
}
