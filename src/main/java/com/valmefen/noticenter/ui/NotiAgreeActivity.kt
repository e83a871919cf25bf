/*
 * Shows a non-cancelable alert and ends the activity when the user confirms or presses back. The
 * alert's text comes from the intent's PUSH_AGREE_MESSAGE extra, and its title comes from the
 * stored push-agree title. Both close paths dismiss the dialog, clear pushSetPopup and call
 * finish. Enter and exit animations are turned off.
 */
package com.valmefen.noticenter.ui

import android.app.AlertDialog
import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import com.valmefen.app.R
import com.valmefen.debugtool.log.TimberUtil
import com.valmefen.noticenter.util.NotiCenterConstant.Companion.PUSH_AGREE_MESSAGE
import com.valmefen.noticenter.util.NotiCenterPrefManager
import com.valmefen.noticenter.util.NotiCenterUtil

/** 푸시동의 랜딩페이지 */
class NotiAgreeActivity: AppCompatActivity() {

    /** 푸시동의 안내 */
    private var pushSetPopup: AlertDialog? = null

    private fun init() {

        var message = ""
        try {
            // If the extra is missing, or reading it throws, the message stays empty instead of
            // the activity failing.
            message = intent.getStringExtra(PUSH_AGREE_MESSAGE) ?: ""
        } catch (ignored: Exception) {
        }

        val builder = AlertDialog.Builder(this).apply {
            // An empty stored title still yields a title: the space and the suffix alone.
            setTitle("${NotiCenterPrefManager.getInstance(this@NotiAgreeActivity).pushAgreeTitle} 알림")
            setMessage(message)
            setCancelable(false)
            setPositiveButton("확인", null)
        }
        pushSetPopup = builder.create().apply {
            show()
        }

        TimberUtil.i("mPushSetPopup.show()!!!!")
        // The button only exists after show(), so the handler is set here. It replaces the default
        // auto-dismiss, and the null check stops a second tap from closing twice.
        pushSetPopup?.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener {
            if (pushSetPopup != null) {
                pushSetPopup?.dismiss()
                pushSetPopup = null
                finish()
            }
        }

        NotiCenterUtil.getColorFromResourceName(this, NotiCenterPrefManager.getInstance(this).color)?.let {
            pushSetPopup?.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(it)
        }

        // Only a back-key release that was not canceled closes the alert. Returning false passes
        // every key on to the dialog, and the dialog ignores back because it is not cancelable.
        pushSetPopup?.setOnKeyListener { _, keyCode, event ->
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    if (event.action == KeyEvent.ACTION_UP) {
                        if (!event.isCanceled) {
                            pushSetPopup?.dismiss()
                            pushSetPopup = null
                            finish()
                        }
                    }
                }
            }
            false
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(0, 0)
        setContentView(R.layout.activity_noti_agree)
        init()
    }
}
