package com.velnoren.library.network.systemcheck.periodicinspection

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract

/**
 * Intent 를 그대로 띄우고 resultCode 와 data 를 ActivityResult 로 돌려주는 contract
 */
class SystemCheckActivityForResult : ActivityResultContract<Intent, ActivityResult>() {

    override fun createIntent(context: Context, input: Intent): Intent = input

    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult = ActivityResult(resultCode, intent)
}
