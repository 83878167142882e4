/*
 * Each getter asks the LocationManager again for the last known fix of the provider held in
 * sProvider, so two getters can read different fixes if the provider changes between calls. No
 * location updates are requested, and the fix is whatever the system has cached. Any failure, such
 * as a missing permission, an unknown provider name or a null manager, reads as no location.
 */
package com.ak.torch.base.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.ak.torch.base.appcontext.AppContext;

/**
 * The last known location of the chosen provider. Without a location every value is 0, and the
 * latitude and longitude are "0".
 */
public final class LocationUtil {
    private static final LocationUtil INSTANCE = new LocationUtil();
    /**
     * Volatile so that setProvider on one thread is seen by getters on others. It starts as the
     * passive provider, which only reports fixes that other apps have already caused.
     */
    private static volatile String sProvider = LocationManager.PASSIVE_PROVIDER;

    private LocationUtil() {
    }

    /** Starts with the passive provider. */
    public static void init() {
        sProvider = LocationManager.PASSIVE_PROVIDER;
    }

    public static void setProvider(String provider) {
        sProvider = provider;
    }

    public static LocationUtil getInstance() {
        return INSTANCE;
    }

    @SuppressLint("MissingPermission")
    private Location location() {
        try {
            LocationManager manager = (LocationManager) AppContext.getContext()
                    .getSystemService(Context.LOCATION_SERVICE);
            return manager.getLastKnownLocation(sProvider);
        } catch (Throwable e) {
            return null;
        }
    }

    public String getLatitude() {
        Location location = location();
        // The double is turned into text with String.valueOf, so 39.9 gives "39.9". Without a fix
        // the text "0" is returned, not an empty string.
        return location == null ? "0" : String.valueOf(location.getLatitude());
    }

    public String getLongitude() {
        Location location = location();
        return location == null ? "0" : String.valueOf(location.getLongitude());
    }

    public double getAltitude() {
        Location location = location();
        return location == null ? 0 : location.getAltitude();
    }

    public float getAccuracy() {
        Location location = location();
        return location == null ? 0 : location.getAccuracy();
    }

    public float getSpeed() {
        Location location = location();
        return location == null ? 0 : location.getSpeed();
    }

    public long getLocationTime() {
        Location location = location();
        // Milliseconds since the epoch of the cached fix, so 0 is the only value that means there
        // is no fix.
        return location == null ? 0 : location.getTime();
    }
}
