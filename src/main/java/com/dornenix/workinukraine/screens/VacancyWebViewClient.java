/*
 * WebView client for description pages whose base URL is the fragment's current vacancyId, read on
 * each call so it follows swipes.
 */
package com.dornenix.workinukraine.screens;

import android.content.Context;

import com.dornenix.workinukraine.view.AddressWebViewClient;

class VacancyWebViewClient
		extends AddressWebViewClient {

	final VacancyDescriptionsFragment owner;

	VacancyWebViewClient(VacancyDescriptionsFragment vacancyDescriptionsFragment, Context context) {
		super(context);
		owner = vacancyDescriptionsFragment;
	}

	@Override
	public String getBaseUrl() {
		return owner.vacancyId;
	}

}
