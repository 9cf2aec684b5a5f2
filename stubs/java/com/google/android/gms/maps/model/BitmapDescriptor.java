// Stand-in for the Google Play services class of the same name, written for this project (no Google code).
package com.google.android.gms.maps.model;

/** A marker icon; here just the hue of a default marker. */
public final class BitmapDescriptor {
    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    public float getHue() {
        return hue;
    }
}
