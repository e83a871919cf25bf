/*
 * Builds the text for an invalid location that stops a geofence refresh, including both
 * coordinates.
 */
package com.braze

import kotlin.jvm.functions.Function0

internal class InvalidGeofenceLocation(
    private val latitude: Double,
    private val longitude: Double
) : Function0<String> {
    override fun invoke() = "Location provided is invalid. Not requesting refresh of Braze Geofences. " +
        "Provided latitude - longitude: $latitude - $longitude"
}
