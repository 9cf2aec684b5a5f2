// Stand-in for the Google Play services class of the same name, written for this project (no Google code).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** A camera move to a target (the stand-in draws nothing, so the zoom is not kept); made by {@link CameraUpdateFactory}. */
public final class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
