package com.valmefen.widget.permission

import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDialog

import com.valmefen.app.R
import com.valmefen.widget.popup.InterparkAlertButtonClickListener
import com.valmefen.widget.popup.InterparkAlertCancelListener

/**
 * 앱 접근 권한 안내 팝업. 화면 전체를 dimPercent 만큼 어둡게 덮고 그 위에 필수/선택 권한 목록을 보여준다.
 */
class PermissionNotiAlert private constructor(context: Context, dimPercent: Float) :
    AppCompatDialog(context, R.style.InterLibTransparentMatchAlert), DialogInterface {

    private val alertController = PermissionNotiAlertController(context, this, window, dimPercent)

    class Builder(private val context: Context, private val dimPercent: Float) {

        private val alertParam = PermissionNotiAlertController.AlertParam()

        /**
         * 타이틀과 설정 경로 안내에 들어갈 앱 이름
         */
        fun setAppName(appName: String): Builder {
            alertParam.appName = appName
            return this
        }

        /**
         * 알럿 크기와 여백
         *
         * @param width - 너비(dp, 또는 MATCH_PARENT / WRAP_CONTENT)
         * @param height - 높이(dp, 또는 MATCH_PARENT / WRAP_CONTENT)
         * @param verticalMarginDp - 위아래 여백
         * @param horizontalMarginDp - 좌우 여백
         * @param backgroundColorResId - 알럿 바깥 배경색 (null 이면 기본: 투명)
         */
        fun backgroundLayout(
            width: Int,
            height: Int,
            verticalMarginDp: Int,
            horizontalMarginDp: Int,
            @ColorRes backgroundColorResId: Int?
        ): Builder {
            alertParam.width = width
            alertParam.height = height
            alertParam.verticalMarginDp = verticalMarginDp
            alertParam.horizontallMarginDp = horizontalMarginDp
            backgroundColorResId?.let { alertParam.backgroundColorResId = it }
            return this
        }

        /**
         * 선택 권한 추가
         */
        fun addUnNecessaryPermssion(permission: PermissionNotiConfig): Builder {
            alertParam.unNecessaryPermissions.add(permission)
            return this
        }

        /**
         * 선택 권한 추가 (null 또는 빈 값은 기본 문구/아이콘 유지)
         */
        fun addUnNecessaryPermssion(
            permission: PermissionNotiConfig,
            title: String?,
            description: String?,
            @DrawableRes icon: Int?
        ): Builder {
            alertParam.unNecessaryPermissions.add(
                permission.setTitle(title).setDescription(description).setIcon(icon)
            )
            return this
        }

        /**
         * 확인 버튼
         *
         * @param label - 버튼 문구 리소스 아이디
         * @param backgroundResId - 버튼 배경 (null 이면 기본)
         * @param listener - 버튼 클릭 (null 이면 닫기)
         */
        fun confirmButton(
            @StringRes label: Int,
            @DrawableRes @ColorRes backgroundResId: Int?,
            listener: InterparkAlertButtonClickListener?
        ): Builder {
            alertParam.confirmButtonLabel = context.getString(label)
            backgroundResId?.let { alertParam.confirmButtonBackgroundResId = it }
            alertParam.confirmClickListener = listener
            return this
        }

        fun setBackPressCancelAble(backPressCancelAble: Boolean): Builder {
            alertParam.backPressCancelable = backPressCancelAble
            return this
        }

        fun setOutsideTouchCancelable(outsideTouchCancelable: Boolean): Builder {
            alertParam.outsideTouchCancelable = outsideTouchCancelable
            return this
        }

        /**
         * 팝업 보여주기
         *
         * @param cancelListener - 취소(백 버튼, 바깥 터치)시 호출
         */
        fun show(cancelListener: InterparkAlertCancelListener?): AppCompatDialog {
            alertParam.cancelListener = cancelListener
            val alert = PermissionNotiAlert(context, dimPercent)
            alertParam.apply(alert.alertController)
            alert.setCancelable(alertParam.backPressCancelable)
            alert.setCanceledOnTouchOutside(alertParam.outsideTouchCancelable)
            alert.setOnKeyListener { _, keyCode, _ ->
                !alertParam.backPressCancelable && keyCode == KeyEvent.KEYCODE_BACK
            }
            alert.setOnCancelListener {
                alertParam.cancelListener?.onCancel(alert)
            }
            alert.show()
            return alert
        }
    }
}
