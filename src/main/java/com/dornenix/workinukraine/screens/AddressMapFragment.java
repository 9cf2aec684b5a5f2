/*
 * Shows a single location on a map. The MapView is created in onCreateView and receives each
 * lifecycle callback of the fragment. The map is requested asynchronously once the activity
 * exists, and only when it is ready is loader 0 started with the fragment arguments. The loader,
 * an EmployerLoader, produces a LatLng that showAddress places as a violet marker, or reports with
 * a toast when it is null. Either way the progress indicator is hidden and the finished loader is
 * destroyed.
 */
package com.dornenix.workinukraine.screens;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dornenix.workinukraine.R;

public class AddressMapFragment extends Fragment implements LoaderManager.LoaderCallbacks, OnMapReadyCallback {
    private MapView mapView;
    private GoogleMap map;
    private View progressIndicator;
    private LoaderManager loaderManager;
    private Bundle savedState;
    Activity activity;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View inflated = inflater.inflate(R.layout.address_review, container, false);
        mapView = (MapView) inflated.findViewById(R.id.mapView);
        // MapView needs the saved state here and every lifecycle call forwarded below, or it does
        // not render or restore its state.
        mapView.onCreate(savedInstanceState);
        progressIndicator = inflated.findViewById(R.id.addressDecodingProgress);

        return inflated;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Kept so that showAddress can tell a first display from a recreation.
        savedState = savedInstanceState;
        activity = getActivity();
        // Loading waits for onMapReady because showAddress needs the map to add the marker.
        mapView.getMapAsync(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public Loader onCreateLoader(final int id, final Bundle args) {
        return new EmployerLoader(this, activity, args);
    }

    @Override
    public void onLoadFinished(final Loader loader, final Object result) {
        showAddress(loader, (LatLng) result);
    }

    @Override
    public void onLoaderReset(final Loader loader) {
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        map = googleMap;
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        // Initialized before showAddress runs, because the BitmapDescriptorFactory call there
        // depends on the maps library being initialized.
        MapsInitializer.initialize(activity);

        loaderManager = getLoaderManager();

        loaderManager.initLoader(0, getArguments(), this);
    }

    public void showAddress(final Loader loader, final LatLng address) {
        // The loader is destroyed once its result is handled, so it does not deliver the same
        // cached result again on the next start.
        loaderManager.destroyLoader(loader.getId());
        progressIndicator.setVisibility(View.GONE);
        if (address == null) {
            Toast.makeText(activity, R.string.impossible_display_address, Toast.LENGTH_SHORT).show();
        } else {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET));
            markerOptions.position(address);
            map.addMarker(markerOptions);

            // Only move the camera on first display, not after a configuration change.
            if (savedState == null) {
                // Zoom level 14 centres the camera on the marker.
                CameraUpdate moveToLocation = CameraUpdateFactory.newLatLngZoom(address, 14);
                map.moveCamera(moveToLocation);
            }
        }
    }
}
