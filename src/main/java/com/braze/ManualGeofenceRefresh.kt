/*
 * Builds the log text for a manual geofence refresh request, including the given latitude and
 * longitude.
 */
package com.braze

import kotlin.jvm.functions.Function0

internal class ManualGeofenceRefresh(
    private val latitude: Double,
    private val longitude: Double
) : Function0<String> {
    override fun invoke() = "Manually requesting Geofence refresh of with provided latitude - longitude: " +
        "$latitude - $longitude"
}
