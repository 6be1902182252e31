package geo.indian.hindi.tv.bollywood.movie.film;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import stubs.backend.StandInBackend;

/** Runs the app against the stand-in backend and waits for its background work. */
final class TestSupport {

	static final String PLAYER = "com.xmtvplayer.watch.live.streams";

	private TestSupport() {
	}

	static void startBackend() throws Exception {
		StandInBackend.start();
	}

	/** Runs the main looper until the condition holds, failing after 20 seconds. */
	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the block with every http request going to a port where nothing listens. */
	static void withBackendDown(Runnable block) throws Exception {
		String port = System.getProperty("http.proxyPort");
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			block.run();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	static void installPlayer() {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName main = new ComponentName(PLAYER, PLAYER + ".Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, launcher);
	}

	/** True once the view shows an image that was downloaded (not a resource). */
	static boolean showsDownloadedImage(ImageView view) {
		Drawable d = view.getDrawable();
		return d instanceof BitmapDrawable && shadowOf(d).getCreatedFromResId() == -1;
	}

	/** True once the view shows the launcher icon placeholder. */
	static boolean showsPlaceholder(ImageView view) {
		Drawable d = view.getDrawable();
		return d != null && shadowOf(d).getCreatedFromResId() == R.drawable.ic_launcher;
	}
}
