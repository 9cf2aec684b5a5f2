/*
 * Checks that the banner ad is not loaded right after MainActivity starts, but is once the main
 * looper has run two seconds on.
 */
package com.dornenix.workinukraine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.AdView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class AdBannerTest extends AppTestBase {

    @Test
    public void adIsLoadedAfterResume() {
        start();
        AdView ad = view(R.id.adView);
        assertFalse("the ad waits 2 s after resume", ad.isLoaded());
        // Moves the looper's clock past the delayed ad request.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(ad.isLoaded());
    }
}
