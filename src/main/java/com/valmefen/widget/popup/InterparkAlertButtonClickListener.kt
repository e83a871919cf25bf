/*
 * Click callback the Builder stores per button, given button and dialog.
 */
package com.valmefen.widget.popup

import android.app.Dialog
import android.widget.TextView

interface InterparkAlertButtonClickListener {

    fun onClick(button: TextView, dialog: Dialog)

}
