/*
 * Robolectric tests for the LiveChannels screen: the channel feed is listed, and refreshing twice
 * does not duplicate rows. Each of four stream kinds either starts the external player with a
 * stream URL or opens WatchDrama with a page URL. A missing player, a missing ad id and failed
 * requests each give their own message. setUp stores an interstitial ad id and the is_xmtv flag in
 * Main's preferences before each screen is built.
 */
package geo.indian.hindi.tv.bollywood.movie.film;

import static geo.indian.hindi.tv.bollywood.movie.film.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveChannelsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
		// commit writes synchronously, so the values are in place before the activity is built.
		RuntimeEnvironment.getApplication().getSharedPreferences(Main.PREF_NAME, Main.PRIVATE_MODE).edit()
				.putString(Main.KEY_INTERSTITIAL_ID, "interstitial-unit-1").putString("is_xmtv", "1").commit();
	}

	private static LiveChannels open() {
		LiveChannels live = Robolectric.buildActivity(LiveChannels.class).setup().get();
		// The feed loads asynchronously; once an adapter is set, populateItems lays out the rows
		// so that getChildAt works.
		waitFor("the channels", () -> live.channels_listView.getAdapter() != null);
		shadowOf(live.channels_listView).populateItems();
		return live;
	}

	private static Intent click(LiveChannels live, int row) {
		ListView list = live.channels_listView;
		list.performItemClick(list.getChildAt(row), row, row);
		// Polls with peek so that the intent stays queued, then takes it, which leaves the queue
		// empty for the next click.
		waitFor("the channel to start", () -> shadowOf(live).peekNextStartedActivity() != null);
		return shadowOf(live).getNextStartedActivity();
	}

	@Test
	public void listsTheFeedAndRefreshDoesNotRepeatIt() {
		LiveChannels live = open();
		ListView list = live.channels_listView;
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Star Gold", ((TextView) list.getChildAt(0).findViewById(R.id.channel_name)).getText().toString());
		ImageView icon = (ImageView) list.getChildAt(0).findViewById(R.id.channel_icon);
		waitFor("the icon", () -> TestSupport.showsDownloadedImage(icon));

		// Two quick refreshes must end with four rows, not eight; the wait ends when the latest
		// dialog has closed.
		live.Refresh.performClick();
		live.Refresh.performClick();
		waitFor("both reloads", () -> list.getAdapter() != null && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(4, list.getAdapter().getCount());

		live.Home.performClick();
		assertTrue(live.isFinishing());
	}

	@Test
	public void eachKindOfStreamPlaysOrOpensTheWebScreen() throws Exception {
		TestSupport.installPlayer();
		LiveChannels live = open();

		// Rows 0 to 3 cover a direct stream sent to the player package, a page URL opened in
		// WatchDrama, and two whose final URL needs a request, one sent to the player and one to
		// WatchDrama.
		Intent direct = click(live, 0);
		assertEquals(TestSupport.PLAYER, direct.getPackage());
		assertEquals("http://cdn.example/live/stargold.m3u8", direct.getDataString());

		Intent web = click(live, 1);
		assertEquals(WatchDrama.class.getName(), web.getComponent().getClassName());
		assertEquals("http://tv.example/zee/cinema.php", web.getStringExtra("URL"));

		Intent ruled = click(live, 2);
		assertEquals("http://cdn.example/live/sonymax-hd.m3u8", ruled.getDataString());

		Intent ruledWeb = click(live, 3);
		assertEquals(WatchDrama.class.getName(), ruledWeb.getComponent().getClassName());
		assertEquals("http://tv.example/embed/b4u-movies.html", ruledWeb.getStringExtra("URL"));

		// With ad loads set to fail, as the assertion message says, the direct stream must still
		// start; the finally resets failLoads to -1 even if the assertion fails.
		InterstitialAd.failLoads(3);
		try {
			assertEquals("unfilled ad", "http://cdn.example/live/stargold.m3u8", click(live, 0).getDataString());
		} finally {
			InterstitialAd.failLoads(-1);
		}
		TestSupport.withBackendDown(() -> {
			live.channels_listView.performItemClick(live.channels_listView.getChildAt(2), 2, 2);
			waitFor("the failure", () -> "Check your Internet Connection...".equals(ShadowToast.getTextOfLatestToast()));
		});
		// The failed row must not start any activity.
		assertEquals(null, shadowOf(live).getNextStartedActivity());
	}

	@Test
	public void withoutThePlayerOrAnAdIdADirectStreamSaysWhatIsMissing() {
		LiveChannels live = open();
		// Without TestSupport.installPlayer, the direct stream shows a Player Not Installed dialog
		// instead of starting.
		live.channels_listView.performItemClick(live.channels_listView.getChildAt(0), 0, 0);
		waitFor("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Player Not Installed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// Once the interstitial id is removed, the same click shows the no-connection toast at
		// once, with no wait.
		live.pref.edit().remove(Main.KEY_INTERSTITIAL_ID).commit();
		live.channels_listView.performItemClick(live.channels_listView.getChildAt(0), 0, 0);
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedFeedSaysSo() throws Exception {
		// A failed feed request on its own must produce the connection toast.
		TestSupport.withBackendDown(() -> {
			Robolectric.buildActivity(LiveChannels.class).setup();
			waitFor("the failure", () -> "Check your Internet Connection...".equals(ShadowToast.getTextOfLatestToast()));
		});
	}
}
