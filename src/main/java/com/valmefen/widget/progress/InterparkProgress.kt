/*
 * An indeterminate ProgressBar that uses the platform progressBarStyle unless a caller passes
 * another style.
 */
package com.valmefen.widget.progress

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * 로딩 표시용 원형 프로그레스 (멈춤 없이 도는 indeterminate).
 */
class InterparkProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyle
) : ProgressBar(context, attrs, defStyleAttr) {

    init {
        isIndeterminate = true
    }
}
