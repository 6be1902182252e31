// Stand-in for Google Mobile Ads' InterstitialAd (ad services are not rebuilt here): loads at
// once, tells its listener later on the main thread, and show() shows nothing. Only a test's own
// call to failLoads makes later loads fail, as when no ad can be filled.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private String adUnitId;
	private AdListener adListener;
	private boolean loaded;
	private static int failure = -1;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/** Makes every later load report this error code to its listener; -1 lets loads succeed again. */
	public static void failLoads(int errorCode) {
		failure = errorCode;
	}

	public void loadAd(AdRequest request) {
		final int error = failure;
		AdLoader.load(adUnitId, request, new Runnable() {
			@Override
			public void run() {
				if (error >= 0) {
					if (adListener != null) {
						adListener.onAdFailedToLoad(error);
					}
					return;
				}
				loaded = true;
				if (adListener != null) {
					adListener.onAdLoaded();
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
	}
}
