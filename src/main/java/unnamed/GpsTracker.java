/*
 * Takes a one-time location snapshot in the constructor and exposes it through getters that fall
 * back to zero; the location is never refreshed afterwards.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known location from the GPS or network provider, read once when created.
 * The caller checks the location permission first.
 */
public class GpsTracker {
    public boolean canGetLocation;
    public Location location;

    @SuppressLint("MissingPermission")
    public GpsTracker(Context context) {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // GPS is asked first; the network provider is asked only while no location has been
            // found, so a GPS fix always wins.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (location == null && manager.isProviderEnabled(provider)) {
                    location = manager.getLastKnownLocation(provider);
                }
            }
            // True only when a provider returned a location; an exception before this line leaves
            // it false.
            canGetLocation = location != null;
        } catch (Exception e) {
            ErrorLogger.getInstance().recordException(e);
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        // With no location the getters return 0, which looks like a real coordinate, so check
        // canGetLocation first.
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    public float getAccuracy() {
        return location != null ? location.getAccuracy() : 0;
    }
}
