/*
 * Builds, but does not show, themed AlertDialogs with one or two buttons whose click handlers are
 * empty. Pressing any button only closes the dialog, and calling show() is left to the caller.
 */
package com.velnoren.library.openid.dialog

import android.app.AlertDialog
import android.content.Context
import com.velnoren.library.openid.R

object OpenIdDialog {

    fun returnOneBtnDialog(context: Context?, title: String?, message: String?, btn1Text: String?): AlertDialog? {
        val dialogBuilder = AlertDialog.Builder(context, R.style.OpenIdLib_Dialog_Style)

        // apply is called without a safe call, so this block runs even when context is null; it
        // only groups the builder calls and never reads context.
        context.apply {
            dialogBuilder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(btn1Text) { _, _ ->
                }
        }

        return dialogBuilder.create()
    }

    fun returnTwoBtnDialog(context: Context?, title: String?, message: String?, btn1Text: String?, btn2Text: String?): AlertDialog? {
        val dialogBuilder = AlertDialog.Builder(context, R.style.OpenIdLib_Dialog_Style)

        context.apply {
            // Both buttons get empty listeners, so the caller cannot tell which one was pressed.
            dialogBuilder
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(btn1Text) { _, _ -> }
                .setNegativeButton(btn2Text) { _, _ -> }
        }

        return dialogBuilder.create()
    }
}
