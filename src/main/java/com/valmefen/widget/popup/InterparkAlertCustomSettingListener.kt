/*
 * Receives the dialog; the Builder stores it via setCustomViewSetting.
 */
package com.valmefen.widget.popup

import android.app.Dialog

interface InterparkAlertCustomSettingListener {

    fun onSetting(dialog: Dialog)

}
