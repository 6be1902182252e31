// Part of the Google Mobile Ads stand-in: checks the ad unit id and reports a load to the
// listener later, on the main thread, never inside the loadAd call.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class AdLoader {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private AdLoader() {
	}

	static void load(String adUnitId, AdRequest request, final Runnable loaded) {
		if (adUnitId == null || adUnitId.length() == 0) {
			throw new IllegalStateException("The ad unit ID must be set before loadAd is called.");
		}
		MAIN.post(loaded);
	}
}
