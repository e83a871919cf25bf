/*
 * Builds and fills the content of a permission notice dialog around an AppCompatDialog it is
 * given. setLayout inflates the alert layout into that dialog, stores its child views in nullable
 * fields, sizes the window to the full screen and can tint the root with black at a chosen alpha.
 * setPermissionView then fills those stored views with the title, the description, the required
 * and optional permission rows and the confirm button, so setLayout must run first;
 * AlertParam.apply keeps that order. Each section catches and prints its own exceptions, so a
 * failure leaves the dialog partly configured instead of throwing.
 */
package com.valmefen.widget.permission

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatDialog
import androidx.constraintlayout.widget.ConstraintLayout

import com.valmefen.app.R
import com.valmefen.widget.popup.InterparkAlertButtonClickListener
import com.valmefen.widget.popup.InterparkAlertCancelListener
import com.valmefen.widget.util.DeviceUtil

import java.util.ArrayList

/**
 * A null window skips the title removal, the full-screen sizing and the gravity; dimPercent is
 * read as a 0 to 1 fraction of black drawn behind the alert.
 */
class PermissionNotiAlertController(
    private val context: Context,
    private val dialog: AppCompatDialog,
    private var window: Window?,
    private val dimPercent: Float
) {

    /**
     * Every view field stays null until setLayout assigns it, and each later use is a safe call,
     * so setPermissionView does nothing visible before setLayout has run.
     */
    private var clRoot: ConstraintLayout? = null
    private var clParent: ConstraintLayout? = null
    private var llBody: ConstraintLayout? = null
    private var tvTitle: TextView? = null
    private var llNecessaryPermissions: LinearLayout? = null    // 필수권한
    private var tvEmptyNecessaryPermission: TextView? = null
    private var llUnNecessaryPermissions: LinearLayout? = null  // 선택권한
    private var tvEmptyUnNecessaryPermission: TextView? = null
    private var changePermView: TextView? = null

    private var confirmButton: TextView? = null

    /**
     * Returns the dialog passed to the constructor; this controller neither creates it nor shows
     * it.
     */
    fun getAlert(): Dialog = dialog

    fun setLayout() {
        // Android only accepts window features that are requested before content is set, so this
        // must come before setContentView below.
        this.window?.requestFeature(Window.FEATURE_NO_TITLE)
        val view = LayoutInflater.from(context).inflate(R.layout.interlib_alert_permission, null)
        view.setPadding(0, 0, 0, 0)
        clRoot = view.findViewById(R.id.cl_root)
        clParent = view.findViewById(R.id.cl_parent)
        llBody = view.findViewById(R.id.ll_body)
        tvTitle = view.findViewById(R.id.tv_title)
        llNecessaryPermissions = view.findViewById(R.id.ll_necessary_permissions)
        tvEmptyNecessaryPermission = view.findViewById(R.id.tv_empty_necessary_permission)
        llUnNecessaryPermissions = view.findViewById(R.id.ll_un_necessary_permissions)
        tvEmptyUnNecessaryPermission = view.findViewById(R.id.tv_empty_un_necessary_permission)
        changePermView = view.findViewById(R.id.tv_change_perm)
        confirmButton = view.findViewById(R.id.tv_ok)

        dialog.setContentView(view)
        // The window fills the screen so the dim colour covers everything; the visible card is
        // sized inside it through llBody.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window?.setGravity(Gravity.CENTER)

        if (dimPercent > 0f) {
            try {
                // Alpha byte as two hex digits followed by black RGB
                val color = "#" + String.format("%02x", (dimPercent * 255).toInt()) + "000000"
                // Example: dimPercent 0.5 gives 127, which is "7f", so the string is "#7f000000",
                // a half-transparent black. Values above 1 give three hex digits, parseColor
                // rejects the string and the catch leaves the background unchanged.
                val parseColor = Color.parseColor(color)
                clRoot?.setBackgroundColor(parseColor)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun setPermissionView(
        appName: String,
        necessaryPermissions: ArrayList<PermissionNotiConfig>,
        unNecessaryPermissions: ArrayList<PermissionNotiConfig>,
        permissionSettingPathDescription: String,
        confirmButtonLabel: String,
        @DrawableRes @ColorRes
        confirmButtonBackgroundResId: Int,
        listener: InterparkAlertButtonClickListener?,
        width: Int,
        height: Int,
        verticalMarginDp: Int,
        horizontallMarginDp: Int,
        @ColorRes
        backgroundColorResId: Int,
        @DrawableRes @ColorRes
        alertBackgroundResId: Int,
        alertElevation: Int
    ) {
        try {
            // Margin dp -> px
            val marginHorizontalPx = DeviceUtil.dpToPx(context, horizontallMarginDp)
            val marginVerticalPx = DeviceUtil.dpToPx(context, verticalMarginDp)

            clParent?.apply {
                this.setBackgroundResource(backgroundColorResId)
                // With the AlertParam default of 42, both spacers are 42 dp tall, and that space
                // separates the card from the top and bottom of the screen.
                this.findViewById<View>(R.id.v_top).layoutParams.height = marginVerticalPx
                this.findViewById<View>(R.id.v_bottom).layoutParams.height = marginVerticalPx
            }

            llBody?.apply {
                try {
                    // WRAP_CONTENT and MATCH_PARENT pass through unchanged, and any other number
                    // is taken as dp. For example, the default 335 becomes dpToPx(335).
                    this.layoutParams.width = when (width) {
                        ViewGroup.LayoutParams.WRAP_CONTENT -> ViewGroup.LayoutParams.WRAP_CONTENT
                        ViewGroup.LayoutParams.MATCH_PARENT -> ViewGroup.LayoutParams.MATCH_PARENT
                        else -> DeviceUtil.dpToPx(this.context, width)
                    }
                } catch (e: Exception) { e.printStackTrace() }
                try {
                    // MATCH_PARENT height becomes 0 (match constraints)
                    this.layoutParams.height = when (height) {
                        ViewGroup.LayoutParams.WRAP_CONTENT -> ViewGroup.LayoutParams.WRAP_CONTENT
                        ViewGroup.LayoutParams.MATCH_PARENT -> 0
                        else -> DeviceUtil.dpToPx(this.context, height)
                    }
                } catch (e: Exception) { e.printStackTrace() }

                // Margins are set only if the params support them. The top and bottom margins are
                // zero because the spacer views provide the vertical gap.
                val lp = this.layoutParams
                if (lp is ViewGroup.MarginLayoutParams) {
                    lp.setMargins(marginHorizontalPx, 0, marginHorizontalPx, 0)
                }
                this.setBackgroundResource(alertBackgroundResId)
                // Elevation is given in dp and converted to pixels as a float.
                this.elevation = DeviceUtil.dpToPx(this.context, alertElevation).toFloat()
            }

            // Title
            tvTitle?.text = String.format(
                context.getString(R.string.permission_alert_title),
                appName
            )

            // Description
            changePermView?.text = (permissionSettingPathDescription.takeIf { it.isNotEmpty() } ?:
                    String.format(context.getString(R.string.permission_alert_change_permission_desc), appName))

            // 필수권한
            if (necessaryPermissions.isEmpty()) {
                // An empty required list shows the placeholder text in place of the row container.
                tvEmptyNecessaryPermission?.visibility = View.VISIBLE
                llNecessaryPermissions?.visibility = View.GONE
            } else {
                tvEmptyNecessaryPermission?.visibility = View.GONE
                llNecessaryPermissions?.visibility = View.VISIBLE
                // Rows are appended in list order to whatever the container already holds; nothing
                // is removed first.
                necessaryPermissions.forEach {
                    llNecessaryPermissions?.addView(getPermissionNotiItemView(it))
                }
            }

            // 선택권한
            if (unNecessaryPermissions.isEmpty()) {
                tvEmptyUnNecessaryPermission?.visibility = View.VISIBLE
                llUnNecessaryPermissions?.visibility = View.GONE
                // An empty optional list also hides the divider and the optional-permission
                // description, which are found by id under clParent.
                clParent?.findViewById<View?>(R.id.v_un_necessary_permission_divider)?.visibility = View.GONE
                clParent?.findViewById<TextView?>(R.id.tv_un_necessary_permission_description)?.visibility = View.GONE
            } else {
                tvEmptyUnNecessaryPermission?.visibility = View.GONE
                llUnNecessaryPermissions?.visibility = View.VISIBLE
                unNecessaryPermissions.forEach {
                    llUnNecessaryPermissions?.addView(getPermissionNotiItemView(it))
                }
            }

            // Action button
            confirmButton?.text = confirmButtonLabel
            confirmButton?.setBackgroundResource(confirmButtonBackgroundResId)
            // With a listener, the clicked view and the dialog are passed to it, and the listener
            // decides whether to dismiss. Without a listener, a click dismisses the dialog.
            confirmButton?.setOnClickListener {
                if (listener != null) {
                    listener.onClick(it as TextView, dialog)
                } else {
                    dialog.dismiss()
                }
            }
        } catch (e: Exception) {
            // Anything applied before the exception stays applied, and the later steps are
            // skipped.
            e.printStackTrace()
        }
    }

    private fun getPermissionNotiItemView(
        permission: PermissionNotiConfig
    ): View {
        // Inflating with a null parent means the item's XML layout_ attributes are not applied, so
        // the LinearLayout gives it default params when addView adds it.
        val view = LayoutInflater.from(context).inflate(R.layout.interlib_item_permission, null, false)
        view.findViewById<TextView>(R.id.tv_perm_title).text = permission.title
        view.findViewById<TextView>(R.id.tv_perm_desc).text = permission.description
        // The icon field is used as a drawable resource id.
        view.findViewById<ImageView>(R.id.iv_perm_icon).setImageResource(permission.icon)
        return view
    }

    /**
     * Holds the dialog's settings with defaults so callers change only what they need, then pass
     * them all at once through apply.
     */
    class AlertParam {
        var appName: String = "샘플 앱"
        var necessaryPermissions: ArrayList<PermissionNotiConfig> = arrayListOf()
        var unNecessaryPermissions: ArrayList<PermissionNotiConfig> = arrayListOf()
        /**
         * An empty string makes setPermissionView build the description from the formatted string
         * resource and appName.
         */
        var permissionSettingPathDescription: String = ""
        var confirmButtonLabel: String = "확인"
        @DrawableRes @ColorRes
        var confirmButtonBackgroundResId: Int = R.drawable.interlib_ef3e43_bottom_radius_4

        var confirmClickListener: InterparkAlertButtonClickListener? = null
        var outsideTouchCancelable: Boolean = false
        var backPressCancelable: Boolean = false
        var cancelListener: InterparkAlertCancelListener? = null

        /**
         * Width is in dp. Height MATCH_PARENT is turned into 0 by setPermissionView, so by default
         * the card stretches between its constraints.
         */
        var width: Int = 335
        var height: Int = ViewGroup.LayoutParams.MATCH_PARENT
        var verticalMarginDp = 42
        var horizontallMarginDp = 0

        @ColorRes
        var backgroundColorResId: Int = R.color.interlib_transparent
        var alertBackgroundResId: Int = R.drawable.interlib_rect_ffffff_radius_4
        var alertElevation: Int = 0

        /**
         * setLayout must run before setPermissionView because the second call works only through
         * the view fields the first assigns.
         */
        fun apply(alertController: PermissionNotiAlertController) {
            alertController.setLayout()
            alertController.setPermissionView(
                appName,
                necessaryPermissions,
                unNecessaryPermissions,
                permissionSettingPathDescription,
                confirmButtonLabel,
                confirmButtonBackgroundResId,
                confirmClickListener,
                width,
                height,
                verticalMarginDp,
                horizontallMarginDp,
                backgroundColorResId,
                alertBackgroundResId,
                alertElevation
            )
        }
    }
}
