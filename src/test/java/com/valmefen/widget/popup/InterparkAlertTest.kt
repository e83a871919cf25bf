/*
 * Exercises two InterparkAlert builds. A CENTER alert shows its title and regular description and
 * hides the bold description and neutral button it was not given. It passes its positive button
 * and itself to the click listener and stays open, while the label-only negative button closes it.
 * A TRANSPARENT alert places a tooltip inside llInfo just below an anchor view, shifted by the
 * option's dp value, and a tap outside cancels it.
 */
package com.valmefen.widget.popup

import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.valmefen.app.R
import com.valmefen.widget.popup.option.InterparkInfoOption
import com.valmefen.widget.util.DeviceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InterparkAlertTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun centerAlertShowsTextsAndHandsButtonsToListeners() {
        // Keeps both the button and the dialog given to onClick, so each can be compared by
        // identity with what the alert itself returns.
        var clicked: Pair<TextView, Dialog>? = null
        val alert = InterparkAlert.Builder(activity, AlertType.CENTER)
            .setMainTitle("제목")
            .setRegularDescription("설명")
            .setNegativeButton("취소")
            .setPositiveButton("확인", object : InterparkAlertButtonClickListener {
                override fun onClick(button: TextView, dialog: Dialog) {
                    clicked = button to dialog
                }
            })
            .show() as InterparkAlert

        assertTrue(alert.isShowing)
        assertEquals("제목", alert.findViewById<TextView>(R.id.tvMainTitle)!!.text.toString())
        assertEquals("설명", alert.findViewById<TextView>(R.id.tvRegularDesc)!!.text.toString())
        assertEquals(View.GONE, alert.findViewById<TextView>(R.id.tvBoldDesc)!!.visibility)
        assertEquals(View.GONE, alert.getButton(DialogInterface.BUTTON_NEUTRAL)!!.visibility)

        val positive = alert.getButton(DialogInterface.BUTTON_POSITIVE)!!
        assertEquals("확인", positive.text.toString())
        // The listener runs synchronously inside performClick, so clicked is filled by the time
        // the next assert reads it.
        positive.performClick()
        assertSame(positive, clicked!!.first)
        assertSame(alert, clicked!!.second)
        // A listener replaces the default dismiss.
        assertTrue(alert.isShowing)

        // A label-only button just closes the alert.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE)!!.performClick()
        assertFalse(alert.isShowing)
    }

    @Test
    fun infoTooltipSitsBelowItsAnchorAndClosesOnTouch() {
        val anchor = View(activity)
        // The anchor is a 100 by 60 px view placed 200 px from the top of the content, so its
        // position and height are known values.
        activity.setContentView(FrameLayout(activity).apply {
            addView(anchor, FrameLayout.LayoutParams(100, 60).apply { topMargin = 200 })
        })
        // Idling lets the anchor be laid out, so its screen position and height are real before
        // the builder reads them.
        shadowOf(Looper.getMainLooper()).idle()
        val tooltip = LinearLayout(activity)
        var canceled = false

        val alert = InterparkAlert.Builder(activity, AlertType.TRANSPARENT)
            .setInfo(anchor, tooltip, option = InterparkInfoOption(-4))
            .setBackPressCancelAble(true)
            .setOutsideTouchCancelable(true, object : InterparkAlertCancelListener {
                override fun onCancel(dialog: Dialog) {
                    canceled = true
                }
            })
            .show()!!
        shadowOf(Looper.getMainLooper()).idle()

        val info = alert.findViewById<LinearLayout>(R.id.llInfo)!!
        assertSame(info, tooltip.parent)
        // Screen Y of the anchor minus screen Y of the popup's parent frame gives the anchor's
        // offset inside the popup. For example, an anchor 200 px below the popup's top, 60 px
        // tall, with an offset of -4 px, expects a top margin of 256.
        val anchorY = IntArray(2).also { anchor.getLocationOnScreen(it) }[1]
        val parentY = IntArray(2).also { alert.findViewById<View>(R.id.flPopupParent)!!.getLocationOnScreen(it) }[1]
        assertEquals(
            anchorY - parentY + anchor.height + DeviceUtil.dpToPx(activity, -4),
            (info.layoutParams as FrameLayout.LayoutParams).topMargin
        )

        // A tap on the parent frame counts as an outside touch because
        // setOutsideTouchCancelable(true, ...) was set; the cancel listener and dismiss are
        // checked after idling.
        alert.findViewById<View>(R.id.flPopupParent)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(canceled)
        assertFalse(alert.isShowing)
    }
}
