/*
 * Checks the start screen Main under Robolectric against the local HTTP server that
 * TestSupport.startBackend starts before each test. It covers the settings Main stores in its
 * preferences, the promotion popup chosen by which apps are installed, the order of states that
 * back presses step through, and the buttons and drawer items that start other screens. startMain
 * builds and resumes the activity, then polls until the server's answer has reached the
 * preferences, so each test begins with settings in place. Tests that need apps installed add them
 * through the shadow package manager before calling startMain, because the popup depends on what
 * is installed when Main starts.
 */
package geo.indian.hindi.tv.bollywood.movie.film;

import static geo.indian.hindi.tv.bollywood.movie.film.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startBackend();
	}

	private Main startMain() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Only the email key is polled, yet callers read the banner, interstitial and rate keys at
		// once, so they count on all of them being stored in the same step.
		waitFor("the settings to be stored", () -> main.pref.contains(Main.KEY_EMAIL_ID));
		return main;
	}

	@Test
	public void startStoresSettingsAndShowsTextPopupOfFirstMissingApp() {
		Main main = startMain();
		SharedPreferences pref = main.pref;
		assertEquals("banner-unit-1", pref.getString(Main.KEY_BANNER_ID, null));
		assertEquals("interstitial-unit-1", pref.getString(Main.KEY_INTERSTITIAL_ID, null));
		assertEquals("feedback@movies.example", pref.getString(Main.KEY_EMAIL_ID, null));
		// The server builds the rate address from the package name the app sends, so for this app
		// it ends in main.getPackageName().
		assertEquals("http://apps.example/details?id=" + main.getPackageName(), pref.getString(Main.KEY_RATE_URL, null));

		// With nothing installed, the popup promotes the first missing app as a text popup, so the
		// web view stays hidden.
		assertTrue(main.popup.isShowing());
		assertEquals("Cricket Live", main.Headlines_txt.getText().toString());
		assertEquals("Install", main.browse_btn.getText().toString());
		assertEquals(View.GONE, main.popup_web.getVisibility());
		// The image and the banner load in the background, so both are polled. A downloaded image
		// is a BitmapDrawable whose resource id is -1.
		waitFor("the popup image", () -> TestSupport.showsDownloadedImage(main.image));
		waitFor("the banner", () -> main.Banner_Adview.getVisibility() == View.VISIBLE);

		main.browse_btn.performClick();
		// getNextStartedActivity removes the intent it returns from the shadow's queue, so later
		// checks see only activities started afterwards.
		Intent browse = shadowOf(main).getNextStartedActivity();
		assertEquals("http://apps.example/details?id=com.example.cricket.live", browse.getDataString());

		main.close_btn.performClick();
		assertFalse(main.popup.isShowing());
	}

	@Test
	public void installedAppIsSkippedAndWebPopupWithoutCloseAsksForButton() {
		// Installing the cricket app makes the news app the first missing one, and its popup is a
		// web page with the close button hidden.
		PackageInfo cricket = new PackageInfo();
		cricket.packageName = "com.example.cricket.live";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(cricket);

		Main main = startMain();
		assertTrue(main.popup.isShowing());
		assertEquals(View.VISIBLE, main.popup_web.getVisibility());
		assertEquals("http://apps.example/promo/news-today.html", shadowOf(main.popup_web).getLastLoadedUrl());
		assertEquals(View.GONE, main.close_btn.getVisibility());

		// Without a close button, back leaves the popup open and tells the user to press Install
		// instead.
		main.onBackPressed();
		assertTrue(main.popup.isShowing());
		assertEquals("Please click on \"Install\" Button", ShadowToast.getTextOfLatestToast());

		// With checkActivities(true), startActivity throws ActivityNotFoundException when no
		// activity matches the intent. Nothing here handles the chat: link, so the toast shows how
		// the popup's web view copes with that.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(main.popup_web).getWebViewClient().shouldOverrideUrlLoading(main.popup_web, "chat://send?text=hi");
		assertEquals("No application can handle this request. Please install a webbrowser", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backShowsEndPopupThenExitDialogWhoseNoClosesAndRateOpensRateAddress() {
		Main main = startMain();
		// Back steps through four states: it dismisses the start popup, shows the end popup,
		// dismisses that, and then opens the exit dialog.
		main.onBackPressed();
		assertFalse(main.popup.isShowing());

		main.onBackPressed();
		assertTrue("end popup", main.popup.isShowing());
		main.onBackPressed();
		assertFalse(main.popup.isShowing());

		main.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		// Rate starts a view of the stored rate address, while No only dismisses the dialog and
		// leaves the activity running.
		exit.findViewById(R.id.Rate).performClick();
		assertEquals(main.pref.getString(Main.KEY_RATE_URL, null), shadowOf(main).getNextStartedActivity().getDataString());
		exit.findViewById(R.id.No).performClick();
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void withEveryAppInstalledNoPopupAndBackAsksToExit() {
		// With both apps installed there is nothing left to promote, so Main never builds its
		// popup and the first back goes straight to the exit dialog.
		for (String pkg : new String[] { "com.example.cricket.live", "com.example.news.today" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
		Main main = startMain();
		assertEquals(null, main.popup);
		main.onBackPressed();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void withoutAnswerItSaysSoKeepsTheStoredSettingsAndBackCloses() throws Exception {
		// The first Main stores the settings. The second one, started while requests can't
		// connect, must toast the failure and keep those stored values.
		startMain();
		TestSupport.withBackendDown(() -> {
			Main main = Robolectric.buildActivity(Main.class).setup().get();
			waitFor("the failure", () -> ShadowToast.showedToast("Couldn't connect to server..."));
			assertEquals("banner-unit-1", main.pref.getString(Main.KEY_BANNER_ID, null));
			assertEquals("feedback@movies.example", main.pref.getString(Main.KEY_EMAIL_ID, null));
			// After the failed request, back finishes the activity, unlike the successful case
			// above, where it opens the exit dialog.
			main.onBackPressed();
			assertTrue(main.isFinishing());
		});
	}

	@Test
	public void buttonsAndDrawerOpenTheirScreens() {
		Main main = startMain();
		main.popup.dismiss();
		// Each pair maps a button id to the activity class its click must start; the started
		// intent's component class name is compared.
		Object[][] screens = { { R.id.btn_latestMovies, Latest.class }, { R.id.btn_allMovies, AllMovies.class },
				{ R.id.btn_favourities, FavouriteMovies.class }, { R.id.btn_livechannels, LiveChannels.class },
				{ R.id.btn_feedback, Feedback.class } };
		for (Object[] screen : screens) {
			main.findViewById((Integer) screen[0]).performClick();
			assertEquals(((Class<?>) screen[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}

		main.findViewById(R.id.btn_share).performClick();
		// Share starts a chooser, so the sharing intent itself is read from the chooser's
		// EXTRA_INTENT.
		Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(main.pref.getString(Main.KEY_SHARE_URL, null)));
		main.findViewById(R.id.rate_us).performClick();
		assertEquals(main.pref.getString(Main.KEY_RATE_URL, null), shadowOf(main).getNextStartedActivity().getDataString());

		// Opening and closing the drawer swaps slide_btn's background between dropdown_close and
		// dropdown_open, checked by the resource each drawable was created from.
		main.slidingDrawer.open();
		assertEquals(R.drawable.dropdown_close, shadowOf(main.slide_btn.getBackground()).getCreatedFromResId());
		// The drawer's content holds its items in this order. The null entry is the rate item,
		// which opens the rate address instead of a screen.
		Class<?>[] drawer = { FacebookLike.class, TwitterFollow.class, null, Feedback.class, Products.class };
		android.view.ViewGroup content = (android.view.ViewGroup) main.findViewById(R.id.content);
		for (int i = 0; i < drawer.length; i++) {
			content.getChildAt(i).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			if (drawer[i] == null) {
				assertEquals(main.pref.getString(Main.KEY_RATE_URL, null), next.getDataString());
			} else {
				assertEquals(drawer[i].getName(), next.getComponent().getClassName());
			}
		}
		main.slidingDrawer.close();
		assertEquals(R.drawable.dropdown_open, shadowOf(main.slide_btn.getBackground()).getCreatedFromResId());
	}
}
