// Stand-in for Google Mobile Ads' AdView (ad services are not rebuilt here): a plain banner
// placeholder that "loads" at once and tells its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	private AdSize adSize;
	private String adUnitId;
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/** Drops the listener, so that a load still on its way tells nobody. */
	public void destroy() {
		adListener = null;
	}

	public void loadAd(AdRequest request) {
		AdLoader.load(adUnitId, request, new Runnable() {
			@Override
			public void run() {
				setText("Ad");
				if (adListener != null) {
					adListener.onAdLoaded();
				}
			}
		});
	}
}
