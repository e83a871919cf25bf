/*
 * Builds the failure text for storing advertising-ID data, with the ID and limit-ad-tracking flag
 * as given.
 */
package com.braze

import kotlin.jvm.functions.Function0

internal class AdvertisingIdDataFailure(
    private val advertisingId: String,
    private val limitAdTracking: Boolean
) : Function0<String> {
    override fun invoke() = "Failed to set Google Advertising ID data on device. Google Advertising ID: " +
        "$advertisingId and limit-ad-tracking: $limitAdTracking"
}
