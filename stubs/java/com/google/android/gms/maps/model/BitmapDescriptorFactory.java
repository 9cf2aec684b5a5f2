// Stand-in for the Google Play services class of the same name, written for this project (no Google code).
package com.google.android.gms.maps.model;

/** Makes {@link BitmapDescriptor}s. */
public final class BitmapDescriptorFactory {
    public static final float HUE_VIOLET = 270.0f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
