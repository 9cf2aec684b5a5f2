package com.dornenix.workinukraine.view;

import android.content.Context;
import android.webkit.WebView;

import com.dornenix.workinukraine.MainActivity;
import com.dornenix.workinukraine.core.ReviewDialogOpener;

import java.net.URLDecoder;

public abstract class AddressWebViewClient extends BaseWebViewClient{

    public abstract String getBaseUrl();

    public AddressWebViewClient(Context context) {
        super(context);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if(url.startsWith("address://")) {
            String address = url.split("//")[1];
            // The context must be a MainActivity or this cast throws.
            new ReviewDialogOpener((MainActivity) context)
                    .showReviewDialog(URLDecoder.decode(address), getBaseUrl());
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
