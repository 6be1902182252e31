/*
 * Saves favourites from two list screens and checks that FavouriteMovies shows them in the order
 * saved. It also checks that removing one deletes it from the database and the list at once, and
 * that tapping a row opens MovieDetail with that row's fields.
 */
package geo.indian.hindi.tv.bollywood.movie.film;

import static geo.indian.hindi.tv.bollywood.movie.film.LatestTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.example.helper.DBHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavouriteMoviesTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
	}

	/**
	 * Lays out the rows first so that the favourite button exists, then clicks it; row is a child
	 * index, so it must be among the rows laid out.
	 */
	private static void saveRow(ListView list, int row) {
		shadowOf(list).populateItems();
		list.getChildAt(row).findViewById(R.id.all_movie_favourite_btn).performClick();
	}

	@Test
	public void listsSavedMoviesInOrderRemovesOneAndOpensTheRowShown() {
		Latest latest = Robolectric.buildActivity(Latest.class).setup().get();
		waitForRows(latest.Latest_movie_listView, 5, "Dangal");
		saveRow(latest.Latest_movie_listView, 1);
		AllMovies all = Robolectric.buildActivity(AllMovies.class).setup().get();
		waitForRows(all.all_movie_list_view, 5, "3 Idiots");
		saveRow(all.all_movie_list_view, 0);
		saveRow(all.all_movie_list_view, 2);

		FavouriteMovies favourites = Robolectric.buildActivity(FavouriteMovies.class).setup().get();
		ListView list = favourites.favourite_movie_listView;
		// Three rows in save order: the Latest screen's second row, then the first and third rows
		// of AllMovies.
		assertEquals(3, list.getAdapter().getCount());
		shadowOf(list).populateItems();
		assertEquals("Queen", LatestTest.name(list.getAdapter(), 0));
		assertEquals("3 Idiots", LatestTest.name(list.getAdapter(), 1));
		assertEquals("Deewaar", LatestTest.name(list.getAdapter(), 2));

		list.getChildAt(0).findViewById(R.id.favourite_movie_remove_btn).performClick();
		// Id "11" belongs to the first favourite, the one LatestTest's detail intent shows for
		// that row.
		assertFalse(new DBHandler(favourites).isAvailable("11"));
		assertEquals(2, list.getAdapter().getCount());

		shadowOf(list).populateItems();
		// After removal the list is laid out again; position 1 is now the last saved favourite,
		// whose six fields must all reach the intent as strings, movie_id included even though it
		// is stored as INTEGER.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detail = shadowOf(favourites).getNextStartedActivity();
		assertEquals(MovieDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("movie_id"));
		assertEquals("Deewaar", detail.getStringExtra("movie_name"));
		assertEquals("1975", detail.getStringExtra("movie_year"));
		assertEquals("Two brothers stand on opposite sides of the law.", detail.getStringExtra("movie_detail"));
		assertEquals("Amitabh Bachchan, Shashi Kapoor", detail.getStringExtra("movie_cast"));
		assertEquals("http://media.example/images/poster.png", detail.getStringExtra("movie_image"));

		favourites.fav_screen_bk_btn.performClick();
		assertTrue(favourites.isFinishing());
	}
}
