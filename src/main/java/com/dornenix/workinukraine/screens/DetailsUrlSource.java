/*
 * Supplies the web view client with a base URL taken from the owning details fragment's siteUrl,
 * read afresh on every getBaseUrl call.
 */
package com.dornenix.workinukraine.screens;

import android.content.Context;

import com.dornenix.workinukraine.view.AddressWebViewClient;

class DetailsUrlSource extends AddressWebViewClient {
    final EmployerDetailsFragment fragment;
    DetailsUrlSource(EmployerDetailsFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public String getBaseUrl() {
        return fragment.siteUrl;
    }
}
