package geo.indian.hindi.tv.bollywood.movie.film;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the Facebook page that Main stored; TwitterFollow and Products show theirs the same way.
 */
public class FacebookLike extends Activity {

	WebView web;

	/** The preference under which Main stored this screen's page. */
	String pageKey() {
		return Main.KEY_FB_URL;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_page);

		web = (WebView) findViewById(R.id.web_page);
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getSharedPreferences(Main.PREF_NAME, Main.PRIVATE_MODE).getString(pageKey(), ""));
	}
}
