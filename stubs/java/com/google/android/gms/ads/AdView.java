// Stand-in for the Google Play services class of the same name, written for this project (no Google code).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A plain view that remembers whether an ad was requested; it shows nothing. */
public class AdView extends View {
    private boolean loaded;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }

    /** True once {@link #loadAd(AdRequest)} has been called. */
    public boolean isLoaded() {
        return loaded;
    }
}
