package com.velnoren.library.openid.dialog

import android.app.AlertDialog
import android.content.Context
import com.velnoren.library.openid.R

object OpenIdDialog {

    /**
     * Both buttons have empty listeners, so a click only runs the dialog's default dismiss.
     */
    fun returnOneBtnDialog(context: Context?, title: String?, message: String?, btnTitle: String?): AlertDialog? {
        val dialogBuilder = AlertDialog.Builder(context, R.style.OpenIdLib_Dialog_Style)

        context.apply {
            dialogBuilder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(btnTitle) { _, _ ->
                }
        }

        // The dialog is returned unshown, so the caller decides when to display it.
        return dialogBuilder.create()
    }

    /**
     * Neither button attaches behaviour here, so the caller cannot tell from this dialog which one
     * was pressed.
     */
    fun returnTwoBtnDialog(context: Context?, title: String?, message: String?, positiveBtnTitle: String?, cancelBtnTitle: String?): AlertDialog? {
        val dialogBuilder = AlertDialog.Builder(context, R.style.OpenIdLib_Dialog_Style)

        context.apply {
            dialogBuilder
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveBtnTitle) { _, _ -> }
                .setNegativeButton(cancelBtnTitle) { _, _ -> }
        }

        return dialogBuilder.create()
    }
}
