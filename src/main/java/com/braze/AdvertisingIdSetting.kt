/*
 * Builds the log text for setting an advertising ID and its limit-ad-tracking flag.
 */
package com.braze

import kotlin.jvm.functions.Function0

internal class AdvertisingIdSetting(
    private val advertisingId: String,
    private val limitAdTracking: Boolean
) : Function0<String> {
    override fun invoke() = "Setting Google Advertising ID: $advertisingId and limit-ad-tracking: $limitAdTracking"
}
