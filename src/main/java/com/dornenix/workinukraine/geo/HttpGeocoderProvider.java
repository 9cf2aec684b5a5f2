/*
 * Geocodes the locator's current address by calling the Google Geocoding web service over HTTP and
 * reading the first result's coordinates from the JSON reply. It is the second provider GeoLocator
 * tries. It reports failure by throwing, never by returning null.
 */
package com.dornenix.workinukraine.geo;

import org.jsoup.Connection;

import android.support.v4.util.Pair;

import com.google.android.gms.maps.model.LatLng;
import com.dornenix.workinukraine.core.net.PageFetcher;
import com.dornenix.workinukraine.core.query.QueryEncoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

class HttpGeocoderProvider implements Callable {

    final GeoLocator locator;

    HttpGeocoderProvider(GeoLocator locator) {
        this.locator = locator;
    }

    @Override
    public Object call() throws IOException, JSONException {
        return locateWithHttp();
    }

    public LatLng locateWithHttp() throws IOException, JSONException {
        // Name/value pairs handed to QueryEncoder to build the query string after the '?'.
        List params = new ArrayList();
        params.add(new Pair("address", locator.address));
        params.add(new Pair("key", "YOUR_GEOCODING_API_KEY"));

        String url = "https://maps.googleapis.com/maps/api/geocode/json?" +
                new QueryEncoder().encode(params);
        Connection request = new PageFetcher().fetch(url);
        // Sets GET explicitly on the connection returned by PageFetcher before executing it.
        request.method(Connection.Method.GET);
        Connection.Response response = request.execute();

        JSONObject jsonObject = new JSONObject(response.body());
        // Reads results[0].geometry.location. An empty results array or a missing key throws
        // JSONException, which reaches GeoLocator through call().
        JSONObject location = jsonObject.getJSONArray("results").getJSONObject(0)
                .getJSONObject("geometry").getJSONObject("location");
        return new LatLng(location.getDouble("lat"), location.getDouble("lng"));
    }
}
