/*
 * Stand-in for the in-app ad SDK's interstitial loader (see AdView in this folder): it caches no
 * ad, so it has none to show.
 */
package com.cojwbklq.nztqmhno88897;

import android.app.Activity;

public class AirPlay {

	public AirPlay(Activity activity, AdCallbackListener listener, boolean caching) {
	}

	public void showCachedAd(Activity activity, AdCallbackListener.AdType type) {
	}
}
