/*
 * Stand-in for Google Play services' location API (com.google.android.gms:play-services-location).
 * The served client asks the Play services app for locations, and no machine here has it; this
 * stand-in gives the location Android itself reports (android.location.LocationManager) instead.
 * Only the members the app calls.
 */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
