/*
 * Checks that an address reaches the map screen from a vacancy page's region label, from an
 * address linked in the employer's description, or from a saved vacancy that no search returned. A
 * known address gives one marker with the camera on it; an unknown one gives a toast, no marker
 * and no camera target. waitForMap idles until geocoding ends, then hands back the map for the
 * assertions.
 */
package com.dornenix.workinukraine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dornenix.workinukraine.geo.vacancies.SelectedVacancies;
import com.dornenix.workinukraine.model.Resume;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * Under Robolectric the device Geocoder's blocking lookup never gets an answer and gives up after
 * its own 15 s (Geocoder.TIMEOUT_MS); only then does the HTTP provider ask the stand-in.
 */
public class AddressMapTest extends VacancyScreensBase {

    /**
     * In ms: the default 15000 ms of waitFor would run out during the Geocoder's own 15 s wait,
     * before the HTTP lookup starts.
     */
    private static final long GEOCODING = 40000;

    @Test
    public void regionLabelAndLinkedAddressOpenTheMap() throws Exception {
        search("java");
        openSource("rabota.ua");
        openVacancy("Java розробник");
        // the system asks for memory back while the page is shown: the label still opens the map
        activity.onLowMemory();
        page().findViewById(R.id.regionLabel).performClick();
        GoogleMap map = waitForMap();
        assertEquals(activity.getString(R.string.address_review), activity.getTitle().toString());
        LatLng khreshchatyk = new LatLng(50.447731, 30.522621);
        assertEquals(1, map.getMarkers().size());
        MarkerOptions marker = map.getMarkers().get(0);
        assertEquals(khreshchatyk, marker.getPosition());
        // The icon's hue is compared with a tolerance of 0, so the marker must use exactly the
        // violet hue.
        assertEquals(BitmapDescriptorFactory.HUE_VIOLET, marker.getIcon().getHue(), 0);
        assertEquals(khreshchatyk, map.getCameraTarget());

        // the same street, linked in the employer's description
        activity.onBackPressed();
        // Lets the back navigation finish so the vacancy page is shown again before its employer
        // is opened.
        idle();
        openEmployer();
        tapAddress("вул. Хрещатик, 22");
        map = waitForMap();
        assertEquals(khreshchatyk, map.getMarkers().get(0).getPosition());
        assertEquals(khreshchatyk, map.getCameraTarget());
    }

    @Test
    public void savedVacancyAbsentFromTheResultsOpensTheMap() throws Exception {
        start();
        Resume saved = SelectedVacanciesTest.vacancy();
        saved.setPhone("Київ, вул. Хрещатик, 22");
        // Stored directly in the selected vacancies, so it can be opened from that drawer entry
        // without any search.
        SelectedVacancies.getInstance(activity).add(saved);
        clickDrawerEntry(R.string.selected_vacancies);
        // The list is checked for null first, since the screen may not be shown yet; one row means
        // the saved vacancy alone.
        waitFor("the preview", () -> view(R.id.vacanciesPreviewsList) != null
                && ((ViewGroup) view(R.id.vacanciesPreviewsList)).getChildCount() == 1);
        ((ViewGroup) view(R.id.vacanciesPreviewsList)).getChildAt(0).performClick();
        waitForPage();
        page().findViewById(R.id.regionLabel).performClick();
        GoogleMap map = waitForMap();
        assertEquals(activity.getString(R.string.address_review), activity.getTitle().toString());
        assertEquals(1, map.getMarkers().size());
        assertEquals(new LatLng(50.447731, 30.522621), map.getCameraTarget());
    }

    @Test
    public void unknownAddressGivesToast() throws Exception {
        search("продавець");
        openSource("work.ua");
        openVacancy("Продавець-консультант");
        openEmployer();
        tapAddress("вул. Театральна, 8");
        GoogleMap map = waitForMap();
        assertEquals(activity.getString(R.string.impossible_display_address), ShadowToast.getTextOfLatestToast());
        assertTrue(map.getMarkers().isEmpty());
        // No position was found, so the camera was never moved.
        assertNull(map.getCameraTarget());
    }

    /** Taps a linked address in the employer's description, as the WebView hands the link on. */
    private void tapAddress(String address) throws Exception {
        WebView description = view(R.id.descriptionLabel);
        String link = "address://" + address;
        assertTrue(html(description).contains("<a href=\"" + link + "\">"));
        Shadows.shadowOf(description).getWebViewClient().shouldOverrideUrlLoading(description, link);
        idle();
    }

    private GoogleMap waitForMap() throws Exception {
        // Geocoding is over once the progress view exists and is GONE; null means the map screen
        // is not shown yet.
        waitFor("geocoding", GEOCODING, () -> view(R.id.addressDecodingProgress) != null
                && view(R.id.addressDecodingProgress).getVisibility() == View.GONE);
        return ((MapView) view(R.id.mapView)).getMap();
    }
}
