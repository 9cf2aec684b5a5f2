package com.dornenix.workinukraine.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens links outside the app, in whatever activity handles ACTION_VIEW for them (a browser).
 */
public class BrowserLauncher {
    private Context context;

    public BrowserLauncher(Context context) {
        this.context = context;
    }

    public void open(String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
