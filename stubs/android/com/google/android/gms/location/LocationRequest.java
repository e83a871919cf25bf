/* Stand-in for Play services' LocationRequest (see LocationServices). */
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval = 3600000;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /** Android's providers are asked at their own rate. */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    /** GPS is asked whatever the priority. */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
