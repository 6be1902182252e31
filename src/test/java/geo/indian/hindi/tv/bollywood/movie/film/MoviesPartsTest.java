/*
 * Exercises the path from a movie's detail screen to its list of parts and on to playback, with
 * data from the local HTTP server that TestSupport.startBackend starts. movie builds the intent
 * extras MovieDetail reads. openParts presses play on the detail screen, hands the started intent
 * to Movies_parts and waits for the expected number of rows. storeAdIds and clickPart then drive a
 * row click. A part plays only once an interstitial id is stored, and the stored is_xmtv flag
 * decides whether the external player is launched first or handed the stream directly, so the
 * order of these helpers matters.
 */
package geo.indian.hindi.tv.bollywood.movie.film;

import static geo.indian.hindi.tv.bollywood.movie.film.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoviesPartsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
	}

	/**
	 * The year is fixed at 2016, and the detail text is "About " plus the name, which the detail
	 * test checks.
	 */
	static Intent movie(String id, String name, String image, String cast) {
		return new Intent().putExtra("movie_id", id).putExtra("movie_name", name).putExtra("movie_image", image)
				.putExtra("movie_detail", "About " + name).putExtra("movie_cast", cast).putExtra("movie_year", "2016");
	}

	/** Opens the movie's detail, presses play, and waits for the parts list. */
	private Movies_parts openParts(String id, String name, int parts) {
		MovieDetail detail = Robolectric.buildActivity(MovieDetail.class,
				movie(id, name, "http://media.example/images/poster.png", "Aamir Khan")).setup().get();
		detail.play_btn.performClick();
		// The intent the play button starts carries the movie to Movies_parts, which is then built
		// from it.
		Intent next = shadowOf(detail).getNextStartedActivity();
		Movies_parts screen = Robolectric.buildActivity(Movies_parts.class, next).setup().get();
		assertEquals(name, screen.movie_name.getText().toString());
		// Parts arrive from a background request, so the adapter may be null or short at first;
		// the wait ends only at the exact count.
		waitFor(parts + " parts", () -> screen.parts_list_view.getAdapter() != null
				&& screen.parts_list_view.getAdapter().getCount() == parts);
		// populateItems creates the row views, without which getChildAt would give no rows to
		// click.
		shadowOf(screen.parts_list_view).populateItems();
		return screen;
	}

	private static void storeAdIds(Movies_parts screen, String isXmtv) {
		// commit writes synchronously, so the next click already sees both values. With "0" the
		// next click launches the player app and sets the flag to "1"; with "1" clicks send the
		// stream straight to the player.
		screen.pref.edit().putString(Main.KEY_INTERSTITIAL_ID, "interstitial-unit-1").putString("is_xmtv", isXmtv).commit();
	}

	private static Intent clickPart(Movies_parts screen, int row) {
		ListView list = screen.parts_list_view;
		list.performItemClick(list.getChildAt(row), row, row);
		// peekNextStartedActivity leaves the intent queued so it can be taken below. An intent
		// left over from an earlier step would end the wait at once, so callers must have taken it
		// first.
		waitFor("the part to start", () -> shadowOf(screen).peekNextStartedActivity() != null);
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void detailShowsTheMovieAndItsImageOrPlaceholder() {
		MovieDetail detail = Robolectric.buildActivity(MovieDetail.class,
				movie("12", "Dangal", "http://media.example/images/poster.png", "Aamir Khan")).setup().get();
		assertEquals("Dangal", detail.movie_name.getText().toString());
		assertEquals("2016", detail.movie_year.getText().toString());
		assertEquals("About Dangal", detail.movie_detail.getText().toString());
		assertEquals("Aamir Khan", detail.cast_name.getText().toString());
		waitFor("the poster", () -> TestSupport.showsDownloadedImage(detail.image));

		// An empty cast must blank both the name and its label. An image address the server can't
		// serve must leave the launcher icon shown instead.
		MovieDetail noCast = Robolectric.buildActivity(MovieDetail.class,
				movie("6", "Kabhi Khushi Kabhie Gham", "http://media.example/images/missing.png", "")).setup().get();
		assertEquals("", noCast.cast_name.getText().toString());
		assertEquals("", noCast.cast_text_view.getText().toString());
		waitFor("the placeholder", () -> TestSupport.showsPlaceholder(noCast.image));
		noCast.back_btn.performClick();
		assertTrue(noCast.isFinishing());
	}

	@Test
	public void directPartLaunchesThePlayerFirstAndThenSendsItTheUrl() {
		// installPlayer registers a launcher activity for the player package, so the app sees the
		// player as installed.
		TestSupport.installPlayer();
		Movies_parts screen = openParts("12", "Dangal", 3);
		assertEquals("Part 1", ((TextView) screen.parts_list_view.getChildAt(0).findViewById(R.id.movie_part_name)).getText().toString());
		// No interstitial id is stored yet, so the click only toasts and starts nothing.
		screen.parts_list_view.performItemClick(screen.parts_list_view.getChildAt(0), 0, 0);
		assertEquals("no interstitial id yet", "No Internet Connection", ShadowToast.getTextOfLatestToast());
		storeAdIds(screen, "0");

		// With "0", the first click opens the player app's own launcher and stores "1". The second
		// click then sends the part's address as an ACTION_VIEW limited to the player package.
		Intent launch = clickPart(screen, 0);
		assertEquals(TestSupport.PLAYER, launch.getComponent().getPackageName());
		assertEquals("1", screen.pref.getString("is_xmtv", null));

		Intent play = clickPart(screen, 0);
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(TestSupport.PLAYER, play.getPackage());
		assertEquals("http://cdn.example/vod/dangal-1.mp4", play.getDataString());

		// The same address is expected while failLoads(3) is in effect. The finally block runs
		// failLoads(-1) even when the assertion throws.
		InterstitialAd.failLoads(3);
		try {
			assertEquals("unfilled ad", "http://cdn.example/vod/dangal-1.mp4", clickPart(screen, 0).getDataString());
		} finally {
			InterstitialAd.failLoads(-1);
		}
	}

	@Test
	public void partsScreenRestoredWithoutTheDetailScreenStillListsTheParts() {
		MovieDetail detail = Robolectric.buildActivity(MovieDetail.class,
				movie("12", "Dangal", "http://media.example/images/poster.png", "Aamir Khan")).setup().get();
		detail.play_btn.performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		// Clearing MovieDetail.map after the detail screen has run leaves Movies_parts only its
		// intent to find the movie by, and the title and parts must still come through.
		MovieDetail.map = null;
		Movies_parts screen = Robolectric.buildActivity(Movies_parts.class, next).setup().get();
		assertEquals("Dangal", screen.movie_name.getText().toString());
		waitFor("3 parts", () -> screen.parts_list_view.getAdapter() != null && screen.parts_list_view.getAdapter().getCount() == 3);
	}

	@Test
	public void withoutThePlayerItOffersItsStorePage() {
		// Without installPlayer the player is missing, so the click opens an alert offering its
		// store page.
		Movies_parts screen = openParts("1", "Sholay", 1);
		storeAdIds(screen, "0");
		screen.parts_list_view.performItemClick(screen.parts_list_view.getChildAt(0), 0, 0);
		waitFor("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Player Not Installed", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// AlertDialog button clicks are delivered through a Handler message, so the main looper
		// must run before the started activity is queued.
		ShadowLooper.idleMainLooper();
		assertEquals("market://details?id=" + TestSupport.PLAYER, shadowOf(screen).getNextStartedActivity().getDataString());
	}

	@Test
	public void rulePartsAreScrapedThenPlayedOrShownOnTheWebOrAFailureIsSaid() throws Exception {
		TestSupport.installPlayer();
		Movies_parts screen = openParts("12", "Dangal", 3);
		// With is_xmtv "1" no launch step comes first. Rows 1 and 2 are parts resolved through
		// rules, ending in a stream for the player and a web page for WatchDrama respectively.
		storeAdIds(screen, "1");

		Intent play = clickPart(screen, 1);
		assertEquals(TestSupport.PLAYER, play.getPackage());
		assertEquals("http://cdn.example/vod/dgl1202.m3u8", play.getDataString());

		Intent web = clickPart(screen, 2);
		assertEquals(WatchDrama.class.getName(), web.getComponent().getClassName());
		assertEquals("http://media.example/embed/dgl1203", web.getStringExtra("URL"));
		// Only the WatchDrama screen was started for row 2, so nothing else is queued.
		assertNull(shadowOf(screen).getNextStartedActivity());

		// With the server unreachable, the same row only toasts the connection failure and starts
		// nothing.
		TestSupport.withBackendDown(() -> {
			screen.parts_list_view.performItemClick(screen.parts_list_view.getChildAt(1), 1, 1);
			waitFor("the failure", () -> "Couldn't connect to server...".equals(ShadowToast.getTextOfLatestToast()));
		});
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void failedPartsRequestSaysSo() throws Exception {
		// Movies_parts here gets no intent at all, only a movie id placed in MovieDetail.map, and
		// must report the failed request.
		MovieDetail.map = new HashMap<String, String>();
		MovieDetail.map.put("movie_id", "12");
		TestSupport.withBackendDown(() -> {
			Robolectric.buildActivity(Movies_parts.class).setup();
			waitFor("the failure", () -> "Couldn't connect to server...".equals(ShadowToast.getTextOfLatestToast()));
		});
	}
}
