package com.valmefen.widget.popup

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDialog

import com.valmefen.app.R
import com.valmefen.widget.popup.option.InterparkInfoOption

/**
 * The theme is picked from alertType before the dialog is built, and the constructor is internal,
 * so code outside this module has to go through Builder. Each alertType gives one fixed style, set
 * once for the life of the dialog.
 */
class InterparkAlert internal constructor(context: Context, alertType: String) : AppCompatDialog(context, resolveDialogTheme(alertType)), DialogInterface {

    /**
     * Assigned once in init, after the window features are requested. Builder.create hands this
     * controller to AlertParam.apply.
     */
    private var dialogController: InterparkAlertController

    val alret: Dialog get() = dialogController.alert

    init {
        // Window features must be requested before any content is set on the window, so these come
        // before the controller is built. The support call covers the AppCompat delegate as well
        // as the platform window.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        // The window is passed as it stands now, after the no-title feature has been requested.
        dialogController = InterparkAlertController(context, this, window, alertType)
    }

    /**
     * 버튼 가져오기
     *
     * @param which - 버튼의 id
     *
     * @return button to alert dialog
     */
    fun getButton(which: Int): TextView? = dialogController.getButton(which)

    class Builder(private val context: Context?, private val alertType: String) {

        // Every setter writes into this one object, so the last call for a field wins. Each show()
        // builds a new dialog from whatever it holds at that moment.
        var alertParam = InterparkAlertController.AlertParam()

        /**
         * 패딩 값 설정 하기
         *
         * @param alertTopPadding: 컨텐츠 상단 패딩
         * @param alertBottomPadding: 알럿 하단 패딩
         * @param descriptionGapPadding: 메인 타이틀과 일반 설명 사이 거리
         */
        fun setDescriptionPadding(
            alertTopPadding: Int? = null,
            alertBottomPadding: Int? = null,
            descriptionGapPadding: Int? = null
        ): Builder {
            // All three fields are overwritten, so a null argument clears a padding set by an
            // earlier call.
            alertParam.run {
                this.topPadding = alertTopPadding
                this.bottomPadding = alertBottomPadding
                this.descriptionGapPadding = descriptionGapPadding
            }
            return this
        }

        /**
         * 메인 타이틀 설정하기
         *
         * @param mainTitle - 메인 타이틀 명
         * @param mainTitleSize - 메인 타이틀 사이즈 (없으면 기본 사이즈)
         */
        fun setMainTitle(
            mainTitle: String,
            mainTitleSize: Int? = null
        ): Builder {
            // Plain strings are wrapped in a SpannableStringBuilder, so mainTitle is always a
            // Spannable whichever overload set it.
            alertParam.mainTitle = SpannableStringBuilder(mainTitle)
            alertParam.mainTitleSize = mainTitleSize
            return this
        }

        /**
         * 메인 타이틀 설정하기
         *
         * @param mainTitle - 메인 타이틀 명
         * @param mainTitleSize - 메인 타이틀 사이즈 (없으면 기본 사이즈)
         */
        fun setMainTitle(
            mainTitle: Spannable,
            mainTitleSize: Int? = null
        ): Builder {
            alertParam.mainTitle = mainTitle
            alertParam.mainTitleSize = mainTitleSize
            return this
        }

        /**
         * 메인 타이틀 설정하기
         *
         * @param mainTitle - 메인 타이틀 명 리소스 아이디
         * @param mainTitleSize - 메인 타이틀 사이즈 (없으면 기본 사이즈)
         */
        fun setMainTitle(
            @StringRes mainTitle: Int,
            mainTitleSize: Int? = null
        ): Builder {
            // An unresolved context gives an empty title rather than an exception.
            val title = context?.getString(mainTitle) ?: ""
            alertParam.mainTitle = SpannableStringBuilder(title)
            alertParam.mainTitleSize = mainTitleSize
            return this
        }

        /**
         * 헤더 타이틀 설정하기
         *
         * @param headerTitle - 헤더 타이틀 명
         */
        fun setHeaderTitle(
            headerTitle: String
        ): Builder {
            alertParam.headerTitle = headerTitle
            return this
        }

        /**
         * 헤더 타이틀 설정하기
         *
         * @param headerTitle - 헤더 타이틀 명 리소스 아이디
         */
        fun setHeaderTitle(
            @StringRes headerTitle: Int
        ): Builder {
            val title = context?.getString(headerTitle) ?: ""
            alertParam.headerTitle = title
            return this
        }

        /**
         * 일반 설명 설정하기
         *
         * @param regularDescription - 일반 설명 명
         * @param regularDescriptionSize - 일반 설명 사이즈 (없으면 기본 사이즈)
         */
        fun setRegularDescription(
            regularDescription: String,
            regularDescriptionSize: Int? = null
        ): Builder {
            alertParam.regularDescription = SpannableStringBuilder(regularDescription)
            alertParam.regularDescriptionSize = regularDescriptionSize
            return this
        }

        /**
         * 일반 설명 설정하기
         *
         * @param regularDescription - 일반 설명 명
         * @param regularDescriptionSize - 일반 설명 사이즈 (없으면 기본 사이즈)
         */
        fun setRegularDescription(
            regularDescription: Spannable,
            regularDescriptionSize: Int? = null
        ): Builder {
            alertParam.regularDescription = regularDescription
            alertParam.regularDescriptionSize = regularDescriptionSize
            return this
        }

        /**
         * 일반 설명 설정하기
         *
         * @param regularDescription - 일반 설명 명 리소스 아이디
         * @param regularDescriptionSize - 일반 설명 사이즈 (없으면 기본 사이즈)
         */
        fun setRegularDescription(
            @StringRes regularDescription: Int,
            regularDescriptionSize: Int? = null
        ): Builder {
            val description = context?.getString(regularDescription) ?: ""
            alertParam.regularDescription = SpannableStringBuilder(description)
            alertParam.regularDescriptionSize = regularDescriptionSize
            return this
        }

        /**
         * 부정 버튼 설정하기 (클릭 이벤트 없음)
         *
         * @param negativeButtonLabel - 버튼에 들어갈 텍스트
         */
        fun setNegativeButton(
            negativeButtonLabel: String
        ): Builder {
            // This label-only overload also drops any negative listener set earlier. The
            // listener-only overload further down keeps the label instead.
            alertParam.negativeButtonLabel = negativeButtonLabel
            alertParam.negativeButtonClickListener = null
            return this
        }

        /**
         * 부정 버튼 설정하기 (클릭 이벤트 없음)
         *
         * @param negativeButtonLabel - 버튼에 들어갈 텍스트 리소스 아이디
         */
        fun setNegativeButton(
            @StringRes negativeButtonLabel: Int
        ): Builder {
            alertParam.negativeButtonLabel = context?.getString(negativeButtonLabel) ?: ""
            alertParam.negativeButtonClickListener = null
            return this
        }

        /**
         * 부정 버튼 설정하기
         *
         * @param negativeButtonLabel - 버튼에 들어갈 텍스트
         * @param negativeButtonColor - 버튼에 텍스트 색상 (기본: color_000000)
         * @param negativeButtonListener - 버튼 클릭
         */
        fun setNegativeButton(
            negativeButtonLabel: String,
            @ColorRes negativeButtonColor: Int = R.color.color_000000,
            negativeButtonListener: InterparkAlertButtonClickListener?
        ): Builder {
            // Only the overloads that take a color write negativeButtonColor. The others leave the
            // earlier color, or the default in AlertParam, in place.
            alertParam.negativeButtonLabel = negativeButtonLabel
            alertParam.negativeButtonColor = negativeButtonColor
            alertParam.negativeButtonClickListener = negativeButtonListener
            return this
        }

        /**
         * 부정 버튼 설정하기
         *
         * @param negativeButtonLabel - 버튼에 들어갈 텍스트
         * @param negativeButtonClickListener - 버튼 클릭
         */
        fun setNegativeButton(
            negativeButtonLabel: String,
            negativeButtonClickListener: InterparkAlertButtonClickListener?
        ): Builder {
            // The color is left as it was; only the label and listener change.
            alertParam.negativeButtonLabel = negativeButtonLabel
            alertParam.negativeButtonClickListener = negativeButtonClickListener
            return this
        }

        /**
         * 부정 버튼 설정하기
         *
         * @param negativeButtonLabel - 버튼에 들어갈 텍스트 리소스 아이디
         * @param negativeButtonColor - 버튼에 텍스트 색상 (기본: color_000000)
         * @param negativeButtonClickListener - 버튼 클릭
         */
        fun setNegativeButton(
            @StringRes negativeButtonLabel: Int,
            @ColorRes negativeButtonColor: Int = R.color.color_000000,
            negativeButtonClickListener: InterparkAlertButtonClickListener?
        ): Builder {
            alertParam.negativeButtonLabel = context?.getString(negativeButtonLabel) ?: ""
            alertParam.negativeButtonColor = negativeButtonColor
            alertParam.negativeButtonClickListener = negativeButtonClickListener
            return this
        }

        /**
         * 부정 버튼 설정하기
         *
         * @param negativeButtonLabel - 버튼에 들어갈 텍스트 리소스 아이디
         * @param negativeButtonClickListener - 버튼 클릭
         */
        fun setNegativeButton(
            @StringRes negativeButtonLabel: Int,
            negativeButtonClickListener: InterparkAlertButtonClickListener?
        ): Builder {
            alertParam.negativeButtonLabel = context?.getString(negativeButtonLabel) ?: ""
            alertParam.negativeButtonClickListener = negativeButtonClickListener
            return this
        }

        /**
         * 긍정 버튼 설정하기 (클릭 이벤트 없음)
         *
         * @param positiveButtonLabel - 버튼에 들어갈 텍스트
         */
        fun setPositiveButton(
            positiveButtonLabel: String
        ): Builder {
            // As with the negative button, a label-only call clears any positive listener set
            // earlier.
            alertParam.positiveButtonLabel = positiveButtonLabel
            alertParam.positiveButtonClickListener = null
            return this
        }

        /**
         * 긍정 버튼 설정하기 (클릭 이벤트 없음)
         *
         * @param positiveButtonLabel - 버튼에 들어갈 텍스트 리소스 아이디
         */
        fun setPositiveButton(
            @StringRes positiveButtonLabel: Int
        ): Builder {
            alertParam.positiveButtonLabel = context?.getString(positiveButtonLabel) ?: ""
            alertParam.positiveButtonClickListener = null
            return this
        }

        /**
         * 긍정 버튼 설정하기
         *
         * @param positiveButtonLabel - 버튼에 들어갈 텍스트
         * @param positiveButtonColor - 버튼에 텍스트 색상 (기본: color_000000)
         * @param positiveButtonClickListener - 버튼 클릭
         */
        fun setPositiveButton(
            positiveButtonLabel: String,
            @ColorRes positiveButtonColor: Int = R.color.color_000000,
            positiveButtonClickListener: InterparkAlertButtonClickListener?
        ): Builder {
            // The default color applies only when the caller skips this argument by using named
            // arguments. A positional two-argument call resolves to the overload without a color.
            alertParam.positiveButtonLabel = positiveButtonLabel
            alertParam.positiveButtonColor = positiveButtonColor
            alertParam.positiveButtonClickListener = positiveButtonClickListener
            return this
        }

        /**
         * 긍정 버튼 설정하기
         *
         * @param positiveButtonLabel - 버튼에 들어갈 텍스트
         * @param positiveButtonClickListener - 버튼 클릭
         */
        fun setPositiveButton(
            positiveButtonLabel: String,
            positiveButtonClickListener: InterparkAlertButtonClickListener?
        ): Builder {
            alertParam.positiveButtonLabel = positiveButtonLabel
            alertParam.positiveButtonClickListener = positiveButtonClickListener
            return this
        }

        /**
         * 긍정 버튼 설정하기
         *
         * @param positiveButtonLabel - 버튼에 들어갈 텍스트 리소스 아이디
         * @param positiveButtonColor - 버튼에 텍스트 색상 (기본: color_000000)
         * @param positiveButtonClickListener - 버튼 클릭
         */
        fun setPositiveButton(
            @StringRes positiveButtonLabel: Int,
            @ColorRes positiveButtonColor: Int = R.color.color_000000,
            positiveButtonClickListener: InterparkAlertButtonClickListener?
        ): Builder {
            alertParam.positiveButtonLabel = context?.getString(positiveButtonLabel) ?: ""
            alertParam.positiveButtonColor = positiveButtonColor
            alertParam.positiveButtonClickListener = positiveButtonClickListener
            return this
        }

        /**
         * 긍정 버튼 설정하기
         *
         * @param positiveButtonLabel - 버튼에 들어갈 텍스트 리소스 아이디
         * @param positiveButtonClickListener - 버튼 클릭
         */
        fun setPositiveButton(
            @StringRes positiveButtonLabel: Int,
            positiveButtonClickListener: InterparkAlertButtonClickListener?
        ): Builder {
            alertParam.positiveButtonLabel = context?.getString(positiveButtonLabel) ?: ""
            alertParam.positiveButtonClickListener = positiveButtonClickListener
            return this
        }

        /**
         * 중립 버튼 설정하기 (클릭 이벤트 없음)
         *
         * @param neutralButtonLabel - 버튼에 들어갈 텍스트
         */
        fun setNeutralButton(
            neutralButtonLabel: String
        ): Builder {
            // A label-only call clears any neutral listener set earlier.
            alertParam.neutralButtonLabel = neutralButtonLabel
            alertParam.neutralButtonClickListener = null
            return this
        }

        /**
         * 중립 버튼 설정하기 (클릭 이벤트 없음)
         *
         * @param neutralButtonLabel - 버튼에 들어갈 텍스트 리소스 아이디
         */
        fun setNeutralButton(
            @StringRes neutralButtonLabel: Int
        ): Builder {
            alertParam.neutralButtonLabel = context?.getString(neutralButtonLabel) ?: ""
            alertParam.neutralButtonClickListener = null
            return this
        }

        /**
         * 중립 버튼 설정하기
         *
         * @param neutralButtonLabel - 버튼에 들어갈 텍스트
         * @param neutralButtonColor - 버튼에 텍스트 색상 (기본: color_000000)
         * @param neutralButtonClickListener - 버튼 클릭
         */
        fun setNeutralButton(
            neutralButtonLabel: String,
            @ColorRes neutralButtonColor: Int = R.color.color_000000,
            neutralButtonClickListener: InterparkAlertButtonClickListener?
        ): Builder {
            alertParam.neutralButtonLabel = neutralButtonLabel
            alertParam.neutralButtonColor = neutralButtonColor
            alertParam.neutralButtonClickListener = neutralButtonClickListener
            return this
        }

        /**
         * 중립 버튼 설정하기
         *
         * @param neutralButtonLabel - 버튼에 들어갈 텍스트
         * @param neutralButtonClickListener - 버튼 클릭
         */
        fun setNeutralButton(
            neutralButtonLabel: String,
            neutralButtonClickListener: InterparkAlertButtonClickListener?
        ): Builder {
            alertParam.neutralButtonLabel = neutralButtonLabel
            alertParam.neutralButtonClickListener = neutralButtonClickListener
            return this
        }

        /**
         * 중립 버튼 설정하기
         *
         * @param neutralButtonLabel - 버튼에 들어갈 텍스트 리소스 아이디
         * @param neutralButtonColor - 버튼에 텍스트 색상 (기본: color_000000)
         * @param neutralButtonClickListener - 버튼 클릭
         */
        fun setNeutralButton(
            @StringRes neutralButtonLabel: Int,
            @ColorRes neutralButtonColor: Int = R.color.color_000000,
            neutralButtonClickListener: InterparkAlertButtonClickListener?
        ): Builder {
            alertParam.neutralButtonLabel = context?.getString(neutralButtonLabel) ?: ""
            alertParam.neutralButtonColor = neutralButtonColor
            alertParam.neutralButtonClickListener = neutralButtonClickListener
            return this
        }

        /**
         * 중립 버튼 설정하기
         *
         * @param neutralButtonLabel - 버튼에 들어갈 텍스트 리소스 아이디
         * @param neutralButtonClickListener - 버튼 클릭
         */
        fun setNeutralButton(
            @StringRes neutralButtonLabel: Int,
            neutralButtonClickListener: InterparkAlertButtonClickListener?
        ): Builder {
            alertParam.neutralButtonLabel = context?.getString(neutralButtonLabel) ?: ""
            alertParam.neutralButtonClickListener = neutralButtonClickListener
            return this
        }

        /**
         * 부정 버튼 클릭 이벤트 설정하기(버튼 글씨 생략)
         *
         * @param negativeButtonClickListener - 버튼 클릭
         */
        fun setNegativeButton(
            negativeButtonClickListener: InterparkAlertButtonClickListener?
        ): Builder {
            // Only the listener changes, so a label set before this call is kept. Passing null
            // removes the click handling.
            alertParam.negativeButtonClickListener = negativeButtonClickListener
            return this
        }

        /**
         * 긍정 버튼 클릭 이벤트 설정하기(버튼 글씨 생략)
         *
         * @param positiveButtonClickListener - 버튼 클릭
         */
        fun setPositiveButton(
            positiveButtonClickListener: InterparkAlertButtonClickListener?
        ): Builder {
            alertParam.positiveButtonClickListener = positiveButtonClickListener
            return this
        }

        /**
         * 중립 버튼 클릭 이벤트 설정하기(버튼 글씨 생략)
         *
         * @param neutralButtonClickListener - 버튼 클릭
         */
        fun setNeutralButton(
            neutralButtonClickListener: InterparkAlertButtonClickListener?
        ): Builder {
            alertParam.neutralButtonClickListener = neutralButtonClickListener
            return this
        }

        /**
         * 팝업 커스텀뷰 지정하기
         *
         * @param customView - 팝업 커스텀뷰
         */
        fun setCustomView(
            customView: View?
        ): Builder {
            // Stored next to layoutResId, not in place of it. Both can be set on the same builder.
            alertParam.customView = customView
            return this
        }

        /**
         * 팝업 커스텀뷰 지정하기
         *
         * @param layoutId - 레이아웃 아이디
         */
        fun setLayout(
            @LayoutRes layoutId: Int?
        ): Builder {
            alertParam.layoutResId = layoutId
            return this
        }

        /**
         * 커스텀뷰 세팅하기 (별도의 Listener 필요)
         *
         * @param customSettingListener - 커스텀 뷰 세팅하기 리스너
         */
        fun setCustomViewSetting(
            customSettingListener: InterparkAlertCustomSettingListener?
        ): Builder {
            alertParam.customSettingListener = customSettingListener
            return this
        }

        /**
         * 위치 설명 커스텀뷰 지정하기
         *
         * @param infoAnchorView - 위치
         * @param infoLayoutId - 레이아웃 아이디
         * @param infoOption - 상단 여백
         */
        fun setInfo(infoAnchorView: View?, infoLayoutId: Int, infoOption: InterparkInfoOption?): Builder {
            alertParam.infoAnchorView = infoAnchorView
            // The view is inflated at once with no parent, so the root's layout_ attributes are
            // not turned into LayoutParams here. A later setInfo call replaces this view.
            context?.let { alertParam.infoViewLayout = LayoutInflater.from(it).inflate(infoLayoutId, null, false) }
            // A null infoOption stores a null topMargin, clearing one given by an earlier setInfo
            // call.
            alertParam.topMargin = infoOption?.topMargin
            return this
        }

        /**
         * 위치 설명 커스텀뷰 지정하기
         *
         * @param infoAnchorView - 위치
         * @param infoLayout - 레이아웃
         * @param option - 상단 여백
         */
        fun setInfo(infoAnchorView: View?, infoLayout: View, option: InterparkInfoOption?): Builder {
            alertParam.infoAnchorView = infoAnchorView
            alertParam.infoViewLayout = infoLayout
            alertParam.topMargin = option?.topMargin
            return this
        }

        // Returns null when context is null. The return inside run leaves create directly with the
        // new alert.
        private fun create(): AppCompatDialog? {
            return context?.run {
                val alert = InterparkAlert(this, alertType)
                // Parameters are applied to the controller before the cancel flags and the cancel
                // listener are set.
                alertParam.apply(alert.dialogController)
                alert.setCancelable(alertParam.backPressCancelable)
                // On Android, setCanceledOnTouchOutside(true) also makes the dialog cancelable, so
                // the back key is consumed here while backPressCancelable is false.
                alert.setCanceledOnTouchOutside(alertParam.outsideTouchCancelable)
                alert.setOnKeyListener { _, keyCode, _ ->
                    !alertParam.backPressCancelable && keyCode == KeyEvent.KEYCODE_BACK
                }
                // alertParam.cancelListener is read when the cancel happens, not when the dialog
                // is created. A listener set on this builder after show() is the one that runs. It
                // fires only on cancel, not on every dismiss.
                alert.setOnCancelListener {
                    alertParam.cancelListener?.onCancel(alert)
                }
                return alert
            }
        }

        /**
         * 팝업 보여주기
         *
         * 노출 이전 해당 팝업이 중복인지 체크부터! (상위 View에서 체크 ex.BaseActivity)
         */
        fun show(): AppCompatDialog? {
            val dialog = create()
            // A dialog fresh from create() is never showing yet, so any non-null dialog is shown.
            // Guarding against duplicates is left to the caller, and two show() calls give two
            // dialogs.
            if (dialog?.isShowing == false) dialog.show()
            return dialog
        }

        /**
         * 백 버튼 활성화 설정하기
         *
         * @param backPressCancelAble - 백 버튼 활성화 설정
         */
        fun setBackPressCancelAble(
            backPressCancelAble: Boolean
        ): Builder {
            // Without a listener argument, any cancelListener set earlier is kept.
            alertParam.backPressCancelable = backPressCancelAble
            return this
        }

        /**
         * 바깥 영역 닫기 활성화 설정하기
         *
         * @param outsideTouchCancelAble - 바깥 영역 닫기 활성화 설정
         */
        fun setOutsideTouchCancelable(
            outsideTouchCancelAble: Boolean
        ): Builder {
            alertParam.outsideTouchCancelable = outsideTouchCancelAble
            return this
        }

        /**
         * 백 버튼 활성화 설정하기
         *
         * @param backPressCancelAble - 백 버튼 활성화 설정
         * @param cancelListener - 다이얼로그 닫기시 발생하는 이벤트
         */
        fun setBackPressCancelAble(
            backPressCancelAble: Boolean,
            cancelListener: InterparkAlertCancelListener?
        ): Builder {
            // Both overloads that take a listener write the same cancelListener field, so the
            // later call replaces the earlier listener.
            alertParam.run {
                this.backPressCancelable = backPressCancelAble
                this.cancelListener = cancelListener
            }
            return this
        }

        /**
         * 바깥 영역 닫기 활성화 설정하기
         *
         * @param outsideTouchCancelable - 바깥 영역 닫기 활성화 설정
         * @param cancelListener - 다이얼로그 닫기시 발생하는 이벤트
         */
        fun setOutsideTouchCancelable(
            outsideTouchCancelable: Boolean,
            cancelListener: InterparkAlertCancelListener?
        ): Builder {
            // Passing null here removes a cancelListener set through setBackPressCancelAble.
            alertParam.run {
                this.outsideTouchCancelable = outsideTouchCancelable
                this.cancelListener = cancelListener
            }
            return this
        }
    }
}
