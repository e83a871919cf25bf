/*
 * Measures how wide text will draw, in pixels. Each overload converts a dp size to pixels, sets up
 * an anti-aliased Paint with a font, and sums the per-character widths. The overloads differ only
 * in the font they use: the first always uses the regular font, and the second looks one up by
 * code.
 */
package com.valmefen.widget.util

import android.content.Context
import android.graphics.Paint

import com.valmefen.widget.InterparkFont

object Util {
    fun getTextWidth(context: Context, text: CharSequence?, textSizeOfDp: Int): Float {
        // Null or empty text measures 0 without building a Paint.
        if (text.isNullOrEmpty()) return 0f

        val textSizeOfPixel = DeviceUtil.dpToPx(context, textSizeOfDp)

        val fontFamily = InterparkFont.getRegular(context)

        val paint = Paint()
        paint.typeface = fontFamily
        paint.isAntiAlias = true
        paint.textSize = textSizeOfPixel.toFloat()

        val textLength = text.length
        val widthsArray = FloatArray(textLength)
        // One width is filled in per char and the widths are summed; for example, widths 7.5 and
        // 8.0 for "ab" give 15.5 px.
        paint.getTextWidths(text.toString(), widthsArray)

        var textWidth = 0f

        widthsArray.forEach {
            textWidth += it
        }
        return textWidth
    }

    fun getTextWidth(
            context: Context,
            text: CharSequence?,
            textSizeOfDp: Int,
            textFontCode: Int): Float {
        if (text.isNullOrEmpty()) return 0f

        val textSizeOfPixel = DeviceUtil.dpToPx(context, textSizeOfDp)

        // The font comes from getFontByCode with the caller's code instead of the fixed regular
        // font.
        val fontFamily = InterparkFont.getFontByCode(context, textFontCode)

        val paint = Paint()
        paint.typeface = fontFamily
        paint.isAntiAlias = true
        paint.textSize = textSizeOfPixel.toFloat()

        val textLength = text.length
        val widthsArray = FloatArray(textLength)
        paint.getTextWidths(text.toString(), widthsArray)

        var textWidth = 0f

        widthsArray.forEach {
            textWidth += it
        }
        return textWidth
    }
}
