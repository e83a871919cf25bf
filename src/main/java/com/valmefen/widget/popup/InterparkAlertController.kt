/*
 * Builds the inside of an InterparkAlert dialog from an AlertParam. AlertParam.apply picks the
 * layout by alertType. TRANSPARENT inflates the full-screen binding, which holds a custom view and
 * an optional info view placed under an anchor view. Every other type inflates the center binding,
 * which holds texts, a custom view and up to three buttons, and sizes and places the window to
 * suit the type. Each apply call sets one of the two bindings, so getButton only finds buttons
 * after a center layout is built. The custom setting listener runs last, once the content view is
 * in place.
 */
package com.valmefen.widget.popup

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.Spannable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.valmefen.app.R
import com.valmefen.app.databinding.AlertCenterBinding
import com.valmefen.app.databinding.AlertFullBinding
import com.valmefen.widget.util.DeviceUtil

/**
 * InterparkAlert 의 화면 구성.
 * TRANSPARENT 는 alert_full(화면 전체, 커스텀뷰와 위치 설명 뷰), 그 외는 alert_center(타이틀, 설명, 버튼)로 만든다.
 */
class InterparkAlertController(
    private val context: Context,
    private val dialog: InterparkAlert,
    private val window: Window?,
    private val alertType: String
) {

    /**
     * Exposes the owning InterparkAlert typed as a plain Dialog.
     */
    val alert: Dialog get() = dialog

    /**
     * Set only by setCenterView, so for TRANSPARENT alerts both button lookups below see null.
     */
    private var centerBinding: AlertCenterBinding? = null
    private var fullBinding: AlertFullBinding? = null

    /**
     * 버튼 가져오기 (DialogInterface.BUTTON_POSITIVE / NEGATIVE / NEUTRAL)
     */
    fun getButton(which: Int): TextView? = when (which) {
        // Returns null until setCenterView has run, and for any unknown `which` value.
        DialogInterface.BUTTON_POSITIVE -> centerBinding?.btnPositive
        DialogInterface.BUTTON_NEGATIVE -> centerBinding?.btnNegative
        DialogInterface.BUTTON_NEUTRAL -> centerBinding?.btnNeutral
        else -> null
    }

    /**
     * Dialog.getWindow may be null; in that case size and gravity are skipped without error.
     */
    private fun setWindow(width: Int, height: Int, gravity: Int) {
        window?.setLayout(width, height)
        window?.setGravity(gravity)
    }

    /**
     * 화면 전체 알럿: 커스텀뷰와 위치 설명 뷰를 올린다. 빈 곳을 누르면 outsideTouchCancelable 일 때 닫힌다.
     */
    private fun setFullView(param: AlertParam) {
        val binding = AlertFullBinding.inflate(LayoutInflater.from(context))
        fullBinding = binding
        dialog.setContentView(binding.root)
        // The window covers the whole screen so flPopupParent receives taps everywhere outside its
        // children.
        setWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, Gravity.CENTER)

        // Index 0 puts the custom view first in drawing order, beneath the children already in
        // flPopupParent.
        getCustomView(param)?.let {
            binding.flPopupParent.addView(it, 0)
        }

        // A tap that no child consumes cancels the dialog, which fires its cancel listener. With
        // outsideTouchCancelable false, the tap is swallowed and the alert stays open.
        binding.flPopupParent.setOnClickListener {
            if (param.outsideTouchCancelable) dialog.cancel()
        }

        val infoView = param.infoViewLayout
        if (infoView == null) {
            binding.llInfo.visibility = View.GONE
            return
        }
        (infoView.parent as? ViewGroup)?.removeView(infoView)
        binding.llInfo.addView(infoView)
        // Without an anchor, the info view keeps the position the layout gives it.
        val anchor = param.infoAnchorView ?: return
        // 앵커 바로 아래(topMargin dp 만큼 떨어져)에 위치 설명을 둔다. 배치가 끝난 뒤 위치를 잰다.
        binding.flPopupParent.post {
            val anchorLocation = IntArray(2)
            val parentLocation = IntArray(2)
            anchor.getLocationOnScreen(anchorLocation)
            binding.flPopupParent.getLocationOnScreen(parentLocation)
            (binding.llInfo.layoutParams as? FrameLayout.LayoutParams)?.let {
                // Converts the anchor's bottom to a margin relative to the parent. Example: anchor
                // at screen y 400, parent at y 100, anchor height 50, and topMargin 8 becoming 16
                // px gives 300 + 50 + 16 = 366 px.
                it.topMargin = anchorLocation[1] - parentLocation[1] + anchor.height +
                        DeviceUtil.dpToPx(context, param.topMargin ?: 0)
                // Setting layoutParams again requests a new layout with the margin applied.
                binding.llInfo.layoutParams = it
            }
        }
    }

    /**
     * 타이틀, 설명, 커스텀뷰, 버튼으로 이루어진 알럿.
     */
    private fun setCenterView(param: AlertParam) {
        val binding = AlertCenterBinding.inflate(LayoutInflater.from(context))
        centerBinding = binding
        dialog.setContentView(binding.root)
        // CENTER is full width and centered, CENTER_TRANSPARENT wraps both dimensions and is
        // centered, and every other type is full width at the bottom.
        when (alertType) {
            AlertType.CENTER -> setWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
            AlertType.CENTER_TRANSPARENT -> setWindow(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
            else -> setWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
        }

        binding.llContent.apply {
            // Only top and bottom padding can be overridden. The values are dp, and null keeps the
            // layout's own padding.
            setPadding(
                paddingLeft,
                param.topPadding?.let { DeviceUtil.dpToPx(context, it) } ?: paddingTop,
                paddingRight,
                param.bottomPadding?.let { DeviceUtil.dpToPx(context, it) } ?: paddingBottom
            )
        }
        // The header gets no size override, so it keeps the text size from the layout.
        setText(binding.tvBoldDesc, param.headerTitle, null)
        setText(binding.tvMainTitle, param.mainTitle, param.mainTitleSize)
        setText(binding.tvRegularDesc, param.regularDescription, param.regularDescriptionSize)
        // The gap is applied only when the description uses ConstraintLayout params; otherwise it
        // is ignored.
        param.descriptionGapPadding?.let { gap ->
            (binding.tvRegularDesc.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.topMargin = DeviceUtil.dpToPx(context, gap)
                binding.tvRegularDesc.layoutParams = it
            }
        }

        // layoutCustom is made visible only when there is a custom view; otherwise it keeps its
        // layout visibility.
        getCustomView(param)?.let {
            binding.layoutCustom.addView(it)
            binding.layoutCustom.visibility = View.VISIBLE
        }

        setButton(binding.btnNegative, param.negativeButtonLabel, param.negativeButtonColor, param.negativeButtonClickListener)
        setButton(binding.btnPositive, param.positiveButtonLabel, param.positiveButtonColor, param.positiveButtonClickListener)
        setButton(binding.btnNeutral, param.neutralButtonLabel, param.neutralButtonColor, param.neutralButtonClickListener)
        // Runs after all three setButton calls, because it reads the visibility they set. Example:
        // only a neutral label gives a GONE two-button row and a VISIBLE divider; no labels hides
        // both.
        val hasTwoButton = binding.btnNegative.visibility == View.VISIBLE || binding.btnPositive.visibility == View.VISIBLE
        binding.twoButtonContainer.visibility = if (hasTwoButton) View.VISIBLE else View.GONE
        binding.divider.visibility =
            if (hasTwoButton || binding.btnNeutral.visibility == View.VISIBLE) View.VISIBLE else View.GONE
    }

    /**
     * Null or empty text hides the view, so an unset field collapses instead of leaving blank
     * space.
     */
    private fun setText(textView: TextView, text: CharSequence?, sizeDp: Int?) {
        if (text.isNullOrEmpty()) {
            textView.visibility = View.GONE
            return
        }
        textView.visibility = View.VISIBLE
        textView.text = text
        // The size is in dp units; null keeps the layout's text size.
        sizeDp?.let { textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, it.toFloat()) }
    }

    /**
     * 라벨이 없는 버튼은 숨긴다. 리스너가 없으면 누를 때 닫고, 있으면 리스너가 처리한다.
     */
    private fun setButton(button: TextView, label: String?, @ColorRes color: Int, listener: InterparkAlertButtonClickListener?) {
        if (label.isNullOrEmpty()) {
            button.visibility = View.GONE
            return
        }
        button.visibility = View.VISIBLE
        button.text = label
        button.setTextColor(ContextCompat.getColor(context, color))
        // A supplied listener gets the button and the dialog and must dismiss the dialog itself if
        // it should close.
        button.setOnClickListener {
            if (listener != null) {
                listener.onClick(button, dialog)
            } else {
                dialog.dismiss()
            }
        }
    }

    /**
     * customView 가 있으면 그것을, 없으면 layoutResId 를 띄운 뷰를 쓴다.
     */
    private fun getCustomView(param: AlertParam): View? {
        // customView is used before layoutResId. Inflating with a null root means the XML root's
        // layout params are not applied.
        val view = param.customView
            ?: param.layoutResId?.let { LayoutInflater.from(context).inflate(it, null, false) }
            ?: return null
        (view.parent as? ViewGroup)?.removeView(view)
        return view
    }

    /**
     * Mutable settings holder. A null field keeps the layout default, and a null or empty label
     * hides its button.
     */
    class AlertParam {
        /**
         * topPadding, bottomPadding and descriptionGapPadding are in dp.
         */
        var topPadding: Int? = null
        var bottomPadding: Int? = null
        var descriptionGapPadding: Int? = null

        var headerTitle: String? = null
        var mainTitle: Spannable? = null
        var mainTitleSize: Int? = null
        var regularDescription: Spannable? = null
        var regularDescriptionSize: Int? = null

        var negativeButtonLabel: String? = null
        /**
         * Each button's text color defaults to the same color resource unless it is overridden.
         */
        @ColorRes
        var negativeButtonColor: Int = R.color.color_000000
        var negativeButtonClickListener: InterparkAlertButtonClickListener? = null

        var positiveButtonLabel: String? = null
        @ColorRes
        var positiveButtonColor: Int = R.color.color_000000
        var positiveButtonClickListener: InterparkAlertButtonClickListener? = null

        var neutralButtonLabel: String? = null
        @ColorRes
        var neutralButtonColor: Int = R.color.color_000000
        var neutralButtonClickListener: InterparkAlertButtonClickListener? = null

        var customView: View? = null
        @LayoutRes
        var layoutResId: Int? = null
        var customSettingListener: InterparkAlertCustomSettingListener? = null

        /**
         * infoAnchorView, infoViewLayout and topMargin are read only by the full-screen layout;
         * topMargin is the dp gap below the anchor.
         */
        var infoAnchorView: View? = null
        var infoViewLayout: View? = null
        var topMargin: Int? = null

        var backPressCancelable: Boolean = false
        /**
         * Checked by the full-screen tap handler at tap time, not when the layout is built.
         */
        var outsideTouchCancelable: Boolean = false
        var cancelListener: InterparkAlertCancelListener? = null

        /**
         * 알럿 타입에 맞는 화면을 만든 뒤 커스텀 세팅 리스너를 부른다.
         */
        fun apply(controller: InterparkAlertController) {
            if (controller.alertType == AlertType.TRANSPARENT) {
                controller.setFullView(this)
            } else {
                controller.setCenterView(this)
            }
            // Called after setContentView, so the listener can already look up views through the
            // dialog.
            customSettingListener?.onSetting(controller.dialog)
        }
    }
}
