// Stand-in for the Google Play services class of the same name, written for this project (no Google code).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** Makes {@link CameraUpdate}s. */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng);
    }
}
