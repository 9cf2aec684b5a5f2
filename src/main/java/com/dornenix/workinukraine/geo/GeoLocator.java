/*
 * Turns an address string into a LatLng by trying geocoding providers in order and memoising
 * successful answers in a map. geocode() first consults the cache. On a miss it writes the address
 * into a package-visible field, because each provider reads its input from there instead of taking
 * an argument, then calls the providers until one returns a non-null location. A provider that
 * throws is logged and skipped. One shared instance is built from the first caller's context.
 */
package com.dornenix.workinukraine.geo;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class GeoLocator {
    private static GeoLocator instance;

    /**
     * Callables tried in list order, filled once by initProviders.
     */
    private List providers;
    /**
     * Maps an address to its LatLng. Only non-null results are stored, so a failed address is
     * looked up again on the next call.
     */
    private Map cache;

    /**
     * Application context and current address, read directly by the providers.
     */
    Context context;
    String address;

    public static GeoLocator getInstance(Context context) {
        if (instance == null) {
            instance = new GeoLocator(context);
        }
        return instance;
    }

    public LatLng geocode(String address) {
        LatLng location = (LatLng) cache.get(address);

        if (location == null) {
            // Providers read the address from this field
            this.address = address;
            for (Object provider : providers) {
                try {
                    location = (LatLng) ((Callable) provider).call();
                    if (location != null) {
                        cache.put(address, location);
                        break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Null when the cache misses and every provider either throws or returns null.
        return location;
    }

    private GeoLocator(Context context) {
        this.context = context.getApplicationContext();
        this.cache = new HashMap();
        initProviders();
    }

    private void initProviders() {
        providers = new ArrayList();
        // Device Geocoder first, with the HTTP service as the fallback.
        providers.add(new GeocoderProvider(this));
        providers.add(new HttpGeocoderProvider(this));
    }
}
