/*
 * Maps an alert type string to the dialog style that InterparkAlert passes to its AppCompatDialog
 * constructor.
 */
@file:JvmName("InterparkAlertKt")

package com.valmefen.widget.popup

import androidx.annotation.StyleRes

import com.valmefen.app.R

@StyleRes
internal fun resolveDialogTheme(alertType: String): Int {
    return when (alertType) {
        "TRANSPARENT" -> {
            R.style.InterLibTransparentMatchAlert
        }
        "CENTER" -> {
            R.style.InterLibFillAlert
        }
        "CENTER_TRANSPARENT" -> {
            R.style.InterLibTransparentWarpAlert
        }
        else -> {
            R.style.InterLibUpAlert
        }
    }
}
