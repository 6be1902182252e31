/*
 * Checks the screens that show web pages and streams: WatchDrama, Player, Feedback and the pages
 * opened by Main's social and other-apps handlers. The last two use the settings Main stores after
 * its request to the local HTTP server.
 */
package geo.indian.hindi.tv.bollywood.movie.film;

import static geo.indian.hindi.tv.bollywood.movie.film.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
	}

	@Test
	public void watchDramaLoadsTheEncodedStreamAndBackGoesBackWithinThePage() {
		// WatchDrama carries the whole given address inside the url parameter of a fixed page
		// address, and the expected string is compared exactly.
		Intent intent = new Intent().putExtra("URL", "http://tv.example/zee/cinema.php?ch=2&q=hd");
		WatchDrama drama = Robolectric.buildActivity(WatchDrama.class, intent).setup().get();
		assertEquals("http://web.media.example/web/video_darama.php?url="
				+ "httpu00253Au00252Fu00252Ftv.exampleu00252Fzeeu00252Fcinema.phpu00253Fchu00253D2u002526qu00253Dhd",
				shadowOf(drama.webView).getLastLoadedUrl());

		// The page loads, then the user follows a link within it.
		shadowOf(drama.webView).pushEntryToHistory(shadowOf(drama.webView).getLastLoadedUrl());
		// Two history entries give the web view a page to go back to. The back key therefore goes
		// back once in the web view, returns true and leaves the activity running.
		shadowOf(drama.webView).pushEntryToHistory("http://tv.example/zee/next.php");
		assertTrue(drama.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(drama.webView).getGoBackInvocations());
		assertFalse(drama.isFinishing());
	}

	@Test
	public void playerPlaysTheStreamItIsGiven() {
		Intent intent = new Intent().putExtra("URL", "http://cdn.example/live/stargold.m3u8");
		Player player = Robolectric.buildActivity(Player.class, intent).setup().get();
		// Player hands the URL extra to its video view unchanged.
		assertEquals("http://cdn.example/live/stargold.m3u8", shadowOf(player.video_player_view).getVideoPath());
	}

	@Test
	public void feedbackAndPagesUseWhatMainStored() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		waitFor("the settings", () -> main.pref.contains(Main.KEY_EMAIL_ID));

		// The handlers are called directly with a null view, so these calls work only while the
		// handlers don't use their view argument.
		main.Feedback(null);
		Feedback feedback = Robolectric.buildActivity(Feedback.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// An empty message only toasts. Once text is set, send starts a chooser whose wrapped mail
		// intent goes to the address Main stored.
		feedback.send_btn.performClick();
		assertEquals("Enter Text...", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.feedback_message)).setText("Please add more movies");
		feedback.send_btn.performClick();
		Intent mail = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("feedback@movies.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Please add more movies", mail.getStringExtra(Intent.EXTRA_TEXT));

		main.Facebooklike(null);
		assertEquals("http://social.example/facebook/indianmovies", page(main));
		main.Twitterfollow(null);
		assertEquals("http://social.example/twitter/indianmovies", page(main));
		main.OtherApps(null);
		assertEquals("http://apps.example/developer/indianmovies", page(main));
	}

	/**
	 * Builds the activity the last started intent names, looked up by class name, and returns what
	 * its web_page view loaded, so every screen checked this way needs that view id.
	 */
	private static String page(Main main) throws Exception {
		Intent next = shadowOf(main).getNextStartedActivity();
		Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity opened = Robolectric.buildActivity(screen, next).setup().get();
		return shadowOf((WebView) opened.findViewById(R.id.web_page)).getLastLoadedUrl();
	}
}
