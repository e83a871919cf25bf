/*
 * Contract for a view that reveals a captcha and receives its bitmap and accompanying string.
 */
package com.velnoren.library.openid.captcha

import android.graphics.Bitmap

interface CaptchaInterface {
    fun visibleCaptcha()
    fun setCaptchaInfo(bitmap: Bitmap?, cpth: String)
}
