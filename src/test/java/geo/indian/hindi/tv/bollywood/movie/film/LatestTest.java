/*
 * Robolectric tests for the Latest screen, plus helpers that the other screen tests share: name
 * reads a row's movie_name, waitForRows polls until the adapter has a given count and first row,
 * and scrollToEnd drives the list's scroll listener. The tests cover newest-first paging and its
 * end, search by button and keyboard with refresh clearing it, suggestions while typing, opening a
 * row and saving a favourite, and the failure path.
 */
package geo.indian.hindi.tv.bollywood.movie.film;

import static geo.indian.hindi.tv.bollywood.movie.film.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.helper.DBHandler;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LatestTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
	}

	/**
	 * Assumes that every adapter under test returns a HashMap with a movie_name key from getItem;
	 * any other item type fails the cast.
	 */
	static String name(ListAdapter adapter, int row) {
		@SuppressWarnings("unchecked")
		HashMap<String, String> movie = (HashMap<String, String>) adapter.getItem(row);
		return movie.get("movie_name");
	}

	static void waitForRows(ListView list, int rows, String first) {
		// Checking the first name as well as the count tells apart two results of the same size,
		// such as two five-row pages; with rows 0 the name is skipped because there is no row 0.
		waitFor(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows
				&& (rows == 0 || name(list.getAdapter(), 0).equals(first)));
	}

	/** Scrolls the list to its last row as a touch does: the scroll state changes, then the list stops. */
	static void scrollToEnd(ListView list) {
		// The listener is read from the private field mOnScrollListener by reflection and called
		// directly, so this depends on that framework field name.
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
		int count = list.getAdapter().getCount();
		// Reports the last three of count rows as visible, for example rows 2 to 4 of 5, before
		// the touch-then-idle state changes.
		listener.onScroll(list, count - 3, 3, count);
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void listsNewestFirstPageByPageUntilNoneAreLeft() {
		Latest latest = Robolectric.buildActivity(Latest.class).setup().get();
		ListView list = latest.Latest_movie_listView;
		waitForRows(list, 5, "Dangal");
		scrollToEnd(list);
		waitForRows(list, 10, "Dangal");
		assertEquals("Swades", name(list.getAdapter(), 5));
		scrollToEnd(list);
		waitForRows(list, 12, "Dangal");
		assertEquals("Sholay", name(list.getAdapter(), 11));

		scrollToEnd(list);
		waitFor("the end", () -> "No More Movie Available".equals(ShadowToast.getTextOfLatestToast()));
		// After the end toast the count stays 12, and the same latest dialog after another scroll
		// shows that no new loading dialog, and so no new request, was opened.
		assertEquals(12, list.getAdapter().getCount());
		Dialog last = ShadowDialog.getLatestDialog();
		scrollToEnd(list);
		assertSame("no request after the end", last, ShadowDialog.getLatestDialog());

		// Refresh resets paging, so scrolling loads a second page again after the end was reached.
		latest.referesh_btn.performClick();
		waitForRows(list, 5, "Dangal");
		scrollToEnd(list);
		waitForRows(list, 10, "Dangal");
	}

	@Test
	public void searchesFromButtonAndKeyboardAndRefreshClearsTheKeyword() {
		Latest latest = Robolectric.buildActivity(Latest.class).setup().get();
		ListView list = latest.Latest_movie_listView;
		waitForRows(list, 5, "Dangal");

		// Whitespace-only text counts as empty and is refused with a toast.
		latest.Auto_textview.setText("  ");
		latest.search_btn.performClick();
		assertEquals("Enter Text...", ShadowToast.getTextOfLatestToast());

		latest.Auto_textview.setText("dil");
		latest.search_btn.performClick();
		waitForRows(list, 2, "Dil Chahta Hai");
		assertEquals("Dilwale Dulhania Le Jayenge", name(list.getAdapter(), 1));

		latest.Auto_textview.setText("queen");
		latest.Auto_textview.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForRows(list, 1, "Queen");

		latest.Auto_textview.setText("no such film");
		latest.search_btn.performClick();
		// An unmatched keyword gives an empty list instead of keeping the previous rows.
		waitForRows(list, 0, null);

		latest.referesh_btn.performClick();
		waitForRows(list, 5, "Dangal");
		// Refresh also empties the search field.
		assertEquals("", latest.Auto_textview.getText().toString());
	}

	@Test
	public void typingShowsTheServersSuggestions() {
		Latest latest = Robolectric.buildActivity(Latest.class).setup().get();
		waitForRows(latest.Latest_movie_listView, 5, "Dangal");
		latest.Auto_textview.setText("Dil");
		// The asserted order is not alphabetical, so the adapter must keep the order the
		// suggestions arrived in.
		waitFor("suggestions", () -> latest.Auto_textview.getAdapter() != null && latest.Auto_textview.getAdapter().getCount() == 2);
		assertEquals("Dilwale Dulhania Le Jayenge", latest.Auto_textview.getAdapter().getItem(0));
		assertEquals("Dil Chahta Hai", latest.Auto_textview.getAdapter().getItem(1));
	}

	@Test
	public void rowOpensItsMovieAndItsButtonSavesAFavourite() {
		Latest latest = Robolectric.buildActivity(Latest.class).setup().get();
		ListView list = latest.Latest_movie_listView;
		waitForRows(list, 5, "Dangal");
		shadowOf(list).populateItems();

		// Position 1 holds the movie with id 11, and its fields travel to MovieDetail as string
		// extras.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detail = shadowOf(latest).getNextStartedActivity();
		assertEquals(MovieDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("11", detail.getStringExtra("movie_id"));
		assertEquals("Queen", detail.getStringExtra("movie_name"));
		assertEquals("2014", detail.getStringExtra("movie_year"));
		assertEquals("Kangana Ranaut", detail.getStringExtra("movie_cast"));

		View favourite = list.getChildAt(1).findViewById(R.id.all_movie_favourite_btn);
		// A movie not yet saved shows favorite_selected; after the click the row, laid out again,
		// shows favorite_btn and is no longer clickable, so it cannot be saved twice from here.
		assertEquals(R.drawable.favorite_selected, shadowOf(favourite.getBackground()).getCreatedFromResId());
		favourite.performClick();
		assertTrue(new DBHandler(latest).isAvailable("11"));
		shadowOf(list).populateItems();
		favourite = list.getChildAt(1).findViewById(R.id.all_movie_favourite_btn);
		assertEquals(R.drawable.favorite_btn, shadowOf(favourite.getBackground()).getCreatedFromResId());
		assertFalse(favourite.isClickable());
	}

	@Test
	public void backClosesAndAFailedRequestSaysSo() throws Exception {
		// With the backend down the failure toast appears, and back still finishes the screen.
		TestSupport.withBackendDown(() -> {
			Latest latest = Robolectric.buildActivity(Latest.class).setup().get();
			waitFor("the failure", () -> "Couldn't connect to server...".equals(ShadowToast.getTextOfLatestToast()));
			latest.bk_btn.performClick();
			assertTrue(latest.isFinishing());
		});
	}
}
