/*
 * Restyles a toast's text by walking the direct children of its view and centering every TextView
 * and setting its typeface. light and regular are shorthands for the two font types.
 */
@file:JvmName("ToastUtilKt")

package com.valmefen.widget.util

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.valmefen.widget.InterparkFont

/**
 * 토스트 폰트 커스텀
 *
 * @param font 폰트
 */
@SuppressLint("RestrictedApi")
fun Toast.customFont(font: InterparkFont.FontType): Toast {
    (this.view as? ViewGroup)?.also { toastLayout ->
        for (it in 0 until (toastLayout.childCount)) {
            (toastLayout.getChildAt(it) as? TextView)?.also { textView ->
                textView.gravity = Gravity.CENTER
                textView.typeface = InterparkFont.getFont(textView.context, font)
            }
        }
    }
    // The same toast comes back so calls chain before show(); a view that is null or not a
    // ViewGroup leaves it unchanged.
    return this
}

@SuppressLint("RestrictedApi")
fun Toast.light(): Toast {
    return customFont(InterparkFont.FontType.LIGHT)
}

@SuppressLint("RestrictedApi")
fun Toast.regular(): Toast {
    return customFont(InterparkFont.FontType.REGULAR)
}
