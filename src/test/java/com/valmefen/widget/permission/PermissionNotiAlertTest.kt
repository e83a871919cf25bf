/*
 * Builds a PermissionNotiAlert with two optional permissions and no required one, then checks the
 * shown dialog end to end. It covers the title formatted with the app name, the empty notice in
 * place of the required list, and the rows of the optional list. It also checks the dim
 * background, the confirm button's listener, and cancel on back press. Views are looked up on the
 * dialog itself after show returns it.
 */
package com.valmefen.widget.permission

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.valmefen.app.R
import com.valmefen.widget.popup.InterparkAlertButtonClickListener
import com.valmefen.widget.popup.InterparkAlertCancelListener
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
class PermissionNotiAlertTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /** Built as the intro screen builds it. */
    @Test
    fun noticeListsOptionalPermissionsOverADimAndConfirms() {
        // The listeners store the dialog they receive, so assertSame can prove they got this very
        // alert and not merely that they were called.
        var confirmed: Dialog? = null
        var canceled: Dialog? = null
        val alert = PermissionNotiAlert.Builder(activity, 0.6f)
            .setAppName("도서")
            .backgroundLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 20, null)
            .addUnNecessaryPermssion(PermissionNotiConfig.NOTIFICATION)
            .addUnNecessaryPermssion(PermissionNotiConfig.CAMERA, null, "바코드 검색", null)
            .confirmButton(android.R.string.ok, null, object : InterparkAlertButtonClickListener {
                override fun onClick(button: TextView, dialog: Dialog) {
                    confirmed = dialog
                }
            })
            .setBackPressCancelAble(true)
            .setOutsideTouchCancelable(false)
            .show(object : InterparkAlertCancelListener {
                override fun onCancel(dialog: Dialog) {
                    canceled = dialog
                }
            })

        assertTrue(alert.isShowing)
        // With no vertical margin the body still takes the screen's middle.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(alert.findViewById<View>(R.id.ll_body)!!.height > 0)
        assertEquals(
            String.format(activity.getString(R.string.permission_alert_title), "도서"),
            alert.findViewById<TextView>(R.id.tv_title)!!.text.toString()
        )
        // No required permission: its list gives way to the empty notice.
        assertEquals(View.VISIBLE, alert.findViewById<View>(R.id.tv_empty_necessary_permission)!!.visibility)
        assertEquals(View.GONE, alert.findViewById<View>(R.id.ll_necessary_permissions)!!.visibility)

        val optional = alert.findViewById<LinearLayout>(R.id.ll_un_necessary_permissions)!!
        // One row per addUnNecessaryPermssion call, in call order, so index 0 is the notification
        // entry and index 1 is the camera entry.
        assertEquals(2, optional.childCount)
        assertEquals("카메라", optional.getChildAt(1).findViewById<TextView>(R.id.tv_perm_title)!!.text.toString())
        assertEquals("바코드 검색", optional.getChildAt(1).findViewById<TextView>(R.id.tv_perm_desc)!!.text.toString())
        // 0.6 of black behind the notice.
        assertEquals(0x99000000.toInt(), (alert.findViewById<View>(R.id.cl_root)!!.background as ColorDrawable).color)

        val ok = alert.findViewById<TextView>(R.id.tv_ok)!!
        assertEquals(activity.getString(android.R.string.ok), ok.text.toString())
        // performClick runs the click listener synchronously, so confirmed is set on return
        // without idling the looper.
        ok.performClick()
        assertSame(alert, confirmed)

        // Back press cancels because setBackPressCancelAble(true) was set; the cancel listener and
        // the dismiss are checked only after the main looper is idled.
        alert.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(alert, canceled)
        assertFalse(alert.isShowing)
    }
}
