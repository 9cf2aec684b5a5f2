/*
 * Loads a banner ad: it builds a default AdRequest and passes it to the activity's adView when the
 * handler runs it.
 */
package com.dornenix.workinukraine;

class AdLoader implements Runnable {
	final MainActivity activity;

	AdLoader(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		com.google.android.gms.ads.AdRequest.Builder requestBuilder = new com.google.android.gms.ads.AdRequest.Builder();
		activity.adView.loadAd(requestBuilder.build());
	}
}
