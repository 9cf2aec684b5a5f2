/*
 * Geocodes the locator's current address with the platform Geocoder and returns the first match's
 * coordinates, or null.
 */
package com.dornenix.workinukraine.geo;

import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

class GeocoderProvider implements Callable {
    final GeoLocator locator;

    GeocoderProvider(GeoLocator locator) {
        this.locator = locator;
    }

    @Override
    public Object call() throws IOException {
        return locateWithGeocoder();
    }

    public LatLng locateWithGeocoder() throws IOException {
        // With no Geocoder backend on the device this returns null, which lets GeoLocator fall
        // through to the next provider.
        if (Geocoder.isPresent()) {
            Geocoder geocoder = new Geocoder(locator.context);
            // Asks for at most one result. getFromLocationName may throw IOException on a network
            // or service failure, and GeoLocator catches it.
            List<Address> results = geocoder.getFromLocationName(locator.address, 1);
            if (results != null && !results.isEmpty()) {
                return new LatLng(results.get(0).getLatitude(), results.get(0).getLongitude());
            }
        }
        return null;
    }
}
