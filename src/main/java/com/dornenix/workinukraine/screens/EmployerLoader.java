/*
 * Background loader that geocodes the address string stored under key "a" in its arguments, using
 * the GeoLocator instance for the owning map fragment's activity, and delivers the resulting
 * LatLng as its result.
 */
package com.dornenix.workinukraine.screens;

import android.content.Context;
import android.os.Bundle;

import com.dornenix.workinukraine.geo.GeoLocator;
import com.dornenix.workinukraine.loaders.ResultLoader;

class EmployerLoader extends ResultLoader {
    EmployerLoader(AddressMapFragment owner, Context context, Bundle args) {
        super(context);
        this.owner = owner;
        this.args = args;
    }

    @Override
    public Object loadInBackground() {
        return loadEmployer();
    }

    public com.google.android.gms.maps.model.LatLng loadEmployer() {
        String address = args.getString("a");
        GeoLocator geoLocator = GeoLocator.getInstance(owner.activity);
        return geoLocator.geocode(address);
    }

    final AddressMapFragment owner;
    final Bundle args;
}
