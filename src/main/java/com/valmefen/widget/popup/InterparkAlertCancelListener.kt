/*
 * InterparkAlert's cancel listener calls onCancel with the cancelled alert.
 */
package com.valmefen.widget.popup

import android.app.Dialog

interface InterparkAlertCancelListener {

    fun onCancel(dialog: Dialog)

}
