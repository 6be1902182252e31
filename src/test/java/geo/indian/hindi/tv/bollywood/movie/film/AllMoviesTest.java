/*
 * Robolectric tests for the AllMovies screen, each run after TestSupport.startBackend. They cover
 * paging through the list by scrolling until the end-of-list toast appears, opening a row,
 * filtering and highlighting by the letter buttons, search by keyboard and by button with
 * suggestions, and the failure toast and back button when the backend is down. Asynchronous loads
 * are awaited by polling helpers rather than assumed finished.
 */
package geo.indian.hindi.tv.bollywood.movie.film;

import static geo.indian.hindi.tv.bollywood.movie.film.LatestTest.name;
import static geo.indian.hindi.tv.bollywood.movie.film.LatestTest.scrollToEnd;
import static geo.indian.hindi.tv.bollywood.movie.film.LatestTest.waitForRows;
import static geo.indian.hindi.tv.bollywood.movie.film.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AllMoviesTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
	}

	/**
	 * Finds a letter button by its label among the direct children of button_layout; every child
	 * is cast to Button, and a label that is not found fails the test.
	 */
	private static Button letter(AllMovies all, String text) {
		LinearLayout buttons = (LinearLayout) all.findViewById(R.id.button_layout);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			Button b = (Button) buttons.getChildAt(i);
			if (b.getText().toString().equals(text)) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}

	private static void assertChosen(AllMovies all, String chosen) {
		// Checks only three buttons: the chosen one must have the orange text colour and the
		// alphabets_box_e background, and the others white text and alphabets_box, so a highlight
		// on any other letter goes unnoticed.
		for (String text : new String[] { "ALL", "D", "Q" }) {
			Button b = letter(all, text);
			boolean isChosen = text.equals(chosen);
			assertEquals(text, isChosen ? Color.parseColor("#ff9933") : Color.WHITE, b.getCurrentTextColor());
			assertEquals(text, isChosen ? R.drawable.alphabets_box_e : R.drawable.alphabets_box,
					shadowOf(b.getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void listsByNamePageByPageAndOpensARow() {
		AllMovies all = Robolectric.buildActivity(AllMovies.class).setup().get();
		ListView list = all.all_movie_list_view;
		// Each page adds five rows: 5, then 10, then 12 because the last page holds only two, and
		// a further scroll yields the end toast instead of rows.
		waitForRows(list, 5, "3 Idiots");
		assertChosen(all, "ALL");
		scrollToEnd(list);
		waitForRows(list, 10, "3 Idiots");
		scrollToEnd(list);
		waitForRows(list, 12, "3 Idiots");
		assertEquals("Zindagi Na Milegi Dobara", name(list.getAdapter(), 11));
		scrollToEnd(list);
		waitFor("the end", () -> "No More Movie Available".equals(ShadowToast.getTextOfLatestToast()));

		// populateItems lays out child views so that getChildAt returns a row to click; position 1
		// is the second row.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detail = shadowOf(all).getNextStartedActivity();
		assertEquals("Dangal", detail.getStringExtra("movie_name"));
		assertEquals("http://media.example/images/poster.png", detail.getStringExtra("movie_image"));
	}

	@Test
	public void letterFiltersAndIsHighlightedUntilASearchOrRefresh() {
		AllMovies all = Robolectric.buildActivity(AllMovies.class).setup().get();
		ListView list = all.all_movie_list_view;
		waitForRows(list, 5, "3 Idiots");

		// A letter replaces the list with its own result, four rows for D and one for Q, and ALL
		// brings back the first five-row page.
		letter(all, "D").performClick();
		waitForRows(list, 4, "Dangal");
		assertEquals("Dilwale Dulhania Le Jayenge", name(list.getAdapter(), 3));
		assertChosen(all, "D");

		letter(all, "Q").performClick();
		waitForRows(list, 1, "Queen");
		assertChosen(all, "Q");
		letter(all, "ALL").performClick();
		waitForRows(list, 5, "3 Idiots");
		assertChosen(all, "ALL");

		letter(all, "D").performClick();
		waitForRows(list, 4, "Dangal");
		// A keyboard search resets the letter filter: the highlight returns to ALL and
		// searching_by_alp is emptied.
		all.Auto_textview.setText("dil chahta");
		all.Auto_textview.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForRows(list, 1, "Dil Chahta Hai");
		assertChosen(all, "ALL");
		assertEquals("", all.searching_by_alp);

		letter(all, "Q").performClick();
		waitForRows(list, 1, "Queen");
		// Refresh also clears a chosen letter and reloads the first five rows.
		all.btn_referesh.performClick();
		waitForRows(list, 5, "3 Idiots");
		assertChosen(all, "ALL");
	}

	@Test
	public void searchAndSuggestionsCoverEveryMovieAndEmptyTextIsRefused() {
		AllMovies all = Robolectric.buildActivity(AllMovies.class).setup().get();
		ListView list = all.all_movie_list_view;
		waitForRows(list, 5, "3 Idiots");

		// The empty field is refused with a toast before any suggestion or search.
		all.btnsearch.performClick();
		assertEquals("Enter Text...", ShadowToast.getTextOfLatestToast());
		all.Auto_textview.setText("na mil");
		// Matching finds a fragment anywhere inside the name, not only at its start, so "na mil"
		// yields exactly one suggestion.
		waitFor("suggestions", () -> all.Auto_textview.getAdapter() != null && all.Auto_textview.getAdapter().getCount() == 1);
		assertEquals("Zindagi Na Milegi Dobara", all.Auto_textview.getAdapter().getItem(0));
		all.btnsearch.performClick();
		waitForRows(list, 1, "Zindagi Na Milegi Dobara");

		all.Auto_textview.setText("xyz");
		all.btnsearch.performClick();
		// A search with no match must still set an adapter with zero rows; waitForRows skips the
		// name check when rows is 0.
		waitForRows(list, 0, null);
	}

	@Test
	public void backClosesAndAFailedRequestSaysSo() throws Exception {
		// With the backend down, the screen must report the failure by toast, and back must still
		// finish the activity.
		TestSupport.withBackendDown(() -> {
			AllMovies all = Robolectric.buildActivity(AllMovies.class).setup().get();
			waitFor("the failure", () -> "Couldn't connect to server...".equals(ShadowToast.getTextOfLatestToast()));
			all.bk_btn.performClick();
			assertTrue(all.isFinishing());
		});
	}
}
