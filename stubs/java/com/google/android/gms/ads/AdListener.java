// Stand-in for Google Mobile Ads' AdListener (ad services are not rebuilt here): the callbacks do
// nothing by themselves; the app overrides them.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
