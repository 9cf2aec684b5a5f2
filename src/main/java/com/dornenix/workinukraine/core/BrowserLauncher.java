package com.dornenix.workinukraine.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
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
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A context that is not an activity can start an activity only in a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No browser on the device: the link is not opened.
            e.printStackTrace();
        }
    }
}
