/*
 * Shows toasts from a string or a string resource, doing nothing for a null context or empty text.
 * The resource overload resolves its text and hands off to the string overload, which adds extra
 * guards on API level N_MR1 only. light and regular expose the font extensions as static calls for
 * Java callers.
 */
package com.valmefen.widget.util

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.WindowManager
import android.widget.Toast

import com.valmefen.widget.InterparkFont

object ToastUtil {
    private fun isSafeContext(context: Context?): Boolean {
        if (context == null) return false

        return if (context is Activity) {
            !(context.isFinishing || context.isDestroyed)
        } else if (context is Activity) {
            !context.isFinishing
        } else {
            true
        }
    }

    @JvmStatic
    fun light(toast: Toast): Toast {
        return toast.customFont(InterparkFont.FontType.LIGHT)
    }

    @JvmStatic
    fun regular(toast: Toast): Toast {
        return toast.customFont(InterparkFont.FontType.REGULAR)
    }

    @JvmStatic
    fun showToast(context: Context?, message: Int, length: Int? = Toast.LENGTH_SHORT) {
        // A null context gives an empty string, which the string overload then drops without
        // showing anything.
        val str = context?.getString(message) ?: ""
        showToast(context, str, length)
    }

    @JvmStatic
    fun showToast(context: Context?, message: String?, length: Int? = Toast.LENGTH_SHORT) {
        if (context == null || message.isNullOrEmpty()) {
            return
        }
        try {
            // On N_MR1 alone, a finishing or destroyed Activity skips the toast, and a
            // BadTokenException from showing is printed rather than thrown.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                try {
                    if (isSafeContext(context)) {
                        // A null length falls back to LENGTH_SHORT.
                        Toast.makeText(context, message, length ?: Toast.LENGTH_SHORT)
                            .show()
                    }
                } catch (e: WindowManager.BadTokenException) {
                    e.printStackTrace()
                }
            } else {
                Toast.makeText(context, message, length ?: Toast.LENGTH_SHORT)
                    .show()
            }
        } catch (e: Exception) {
            // Any other failure is printed and swallowed, so callers never see it.
            e.printStackTrace()
        }
    }
}
