/*
 * Shows a stream address in a WebView by passing it, escaped, as the url query value of a fixed
 * web page, with a banner and an interstitial ad. The address comes from the "URL" intent extra;
 * encodeUrl escapes it and onCreate appends the result to PARENT_URL. MyWebChromeClient swaps the
 * WebView for a container when the page asks for full-screen video. onKeyDown makes Back leave
 * that full-screen view first, then walk the page history, and only then close the screen.
 */
package geo.indian.hindi.tv.bollywood.movie.film;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;

@SuppressLint("SetJavaScriptEnabled")
public class WatchDrama extends Activity {

	String urlToEncode, encodedUrl, completeUrl;
	WebView webView;
	ProgressBar progressBar;
	AdView adView;
	RelativeLayout Banner_Adview;
	private InterstitialAd interstitialAd;
	FrameLayout customViewContainer;
	View mCustomView;
	WebChromeClient.CustomViewCallback customViewCallback;
	Timer timer;
	/**
	 * Page that receives the address; completeUrl is this followed by encodedUrl.
	 */
	String PARENT_URL = "http://web.media.example/web/video_darama.php?url=",
			img;
	MyWebViewClient myWebViewClient;
	MyWebChromeClient myWebChromeClient = null;
	SharedPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_drama);

		try {
			pref = getSharedPreferences("Admob_ids", Main.PRIVATE_MODE);
			Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);
			adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(pref.getString("Banner_id", null));
			AdRequest adRequest1 = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("TEST_DEVICE_ID").build();
			AdListener listener = new AdListener() {
				@Override
				public void onAdLoaded() {
					Banner_Adview.setVisibility(View.VISIBLE);
					Banner_Adview.setGravity(Gravity.CENTER_HORIZONTAL);
					super.onAdLoaded();
				}
			};
			adView.setAdListener(listener);
			adView.loadAd(adRequest1);
			Banner_Adview.addView(adView);
		} catch (Exception e) {
			// Any exception in the banner setup only shows this toast; the page still loads.
			Toast.makeText(this, "No Internet Connection...", Toast.LENGTH_SHORT)
					.show();
		}

		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		// The spinner shows until MyWebViewClient.onPageFinished hides it.
		progressBar.setVisibility(View.VISIBLE);
		customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);
		webView = (WebView) findViewById(R.id.webView);
		urlToEncode = getIntent().getExtras().getString("URL");

		encodeUrl(urlToEncode);
		completeUrl = PARENT_URL + encodedUrl;
		myWebViewClient = new MyWebViewClient();
		webView.setWebViewClient(myWebViewClient);
		myWebChromeClient = new MyWebChromeClient();
		webView.setWebChromeClient(myWebChromeClient);
		// JavaScript, app cache, plugins and saved form data are set before loadUrl so the first
		// page load uses them.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setSaveFormData(true);
		webView.loadUrl(completeUrl);

		try {
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(pref.getString("Interstitial_id", null));
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();
			interstitialAd.loadAd(adRequest);
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					if (interstitialAd.isLoaded()) {
						// Shown as soon as it loads, over the page; a failed load is ignored.
						interstitialAd.show();
					}
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {

				}
			});
		} catch (Exception e) {
		}
		
	}

	/**
	 * Replaces ":", "/", "?", "=" and "&" with fixed tokens, one step after another, so the whole
	 * address fits in one query value without splitting it. Example: "a?b=c" becomes "a", the "?"
	 * token, "b", the "=" token, "c". The tokens contain none of these five characters, so a later
	 * step never alters an earlier replacement.
	 */
	public void encodeUrl(String urlToEncode) {
		encodedUrl = urlToEncode.replace(":", "u00253A");
		encodedUrl = encodedUrl.replace("/", "u00252F");
		encodedUrl = encodedUrl.replace("?", "u00253F");
		encodedUrl = encodedUrl.replace("=", "u00253D");
		encodedUrl = encodedUrl.replace("&", "u002526");

	}

	class MyWebViewClient extends WebViewClient {
		/**
		 * Returning the default lets the WebView load links itself instead of handing them to
		 * another app.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		public void onPageFinished(WebView view, String url) {
			progressBar.setVisibility(View.GONE);
		}
	}

	class MyWebChromeClient extends WebChromeClient {
		private View mVideoProgressView;

		/**
		 * Called when page content goes full screen: the given view replaces the WebView inside
		 * customViewContainer, and the callback is kept for onHideCustomView. If a custom view is
		 * already showing, the new one is refused by telling its callback it is hidden.
		 */
		public void onShowCustomView(View view,
				WebChromeClient.CustomViewCallback callback) {

			if (mCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}

			mCustomView = view;
			webView.setVisibility(View.GONE);
			customViewContainer.setVisibility(View.VISIBLE);
			customViewContainer.addView(view);
			customViewCallback = callback;
		}

		@SuppressLint("InflateParams")
		public View getVideoLoadingProgressView() {

			// Inflated once and reused for every later request.
			if (mVideoProgressView == null) {
				LayoutInflater inflater = LayoutInflater.from(WatchDrama.this);
				mVideoProgressView = inflater.inflate(
						R.layout.video_loading_progress, null);

			}
			return mVideoProgressView;
		}

		/**
		 * Reverses onShowCustomView: shows the WebView again, hides and removes the custom view,
		 * notifies the kept callback and clears mCustomView, which is what inCustomView tests.
		 * Returns early if nothing is showing.
		 */
		public void onHideCustomView() {
			super.onHideCustomView();

			if (mCustomView == null)
				return;

			webView.setVisibility(View.VISIBLE);
			customViewContainer.setVisibility(View.GONE);
			// Hide the custom view.
			mCustomView.setVisibility(View.GONE);
			// Remove the custom view from its container.
			customViewContainer.removeView(mCustomView);
			customViewCallback.onCustomViewHidden();
			mCustomView = null;
		}
	}

	public boolean inCustomView() {
		return (mCustomView != null);
	}

	public void hideCustomView() {
		myWebChromeClient.onHideCustomView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes full-screen video, then goes back in the page history; only when
		// neither applies does the default handling close the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (inCustomView()) {
				hideCustomView();
				return true;
			}

			if ((mCustomView == null) && webView.canGoBack()) {
				webView.goBack();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		adView.destroy();
		// Destroys the WebView with the activity so its page and media stop.
		webView.destroy();
		super.onDestroy();
	}

}
