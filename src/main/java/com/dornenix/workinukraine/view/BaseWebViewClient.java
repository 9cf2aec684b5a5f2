/*
 * Hands every link the WebView would navigate to over to a browser launcher and returns true, so
 * the WebView itself does not load it.
 */
package com.dornenix.workinukraine.view;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dornenix.workinukraine.core.BrowserLauncher;

public class BaseWebViewClient extends WebViewClient {

    protected Context context;

    public BaseWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        new BrowserLauncher(context).open(url);
        return true;
    }
}
