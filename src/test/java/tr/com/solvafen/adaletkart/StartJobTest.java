/*
 * Drives the splash screen under Robolectric through its start-up outcomes: opening the main menu,
 * answering the Bluetooth permission request, being sent to the store for an update, and closing
 * when there is no network. startSplash grants the permission before building the activity, then
 * advances the main looper one second so delayed posts run. Each outcome is read back from the
 * shadows: the next started intent, the latest toast and isFinishing.
 */
package tr.com.solvafen.adaletkart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StartJobTest extends JobTest {

	private SplashActivity startSplash() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return splash;
	}

	private static void assertOpensMainMenu(SplashActivity splash) {
		// && binds tighter than ||, so this waits for one of two cases: the splash is connected
		// and still has work queued on the main looper, or it is already finishing.
		waitFor(() -> splash.connected && !shadowOf(Looper.getMainLooper()).isIdle() || splash.isFinishing());
		// A further second lets the queued posts run before the started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = waitForStart(splash);
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void splashOpensMainMenu() {
		assertOpensMainMenu(startSplash());
	}

	@Test
	public void permissionAnswerOpensMenuOrCloses() {
		String[] asked = { Manifest.permission.BLUETOOTH };
		SplashActivity granted = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The activity must have asked for Bluetooth before any answer is fed in.
		assertEquals(asked[0], shadowOf(granted).getLastRequestedPermission().requestedPermissions[0]);
		// Calls the callback directly with request code 1 and a granted result, as the system
		// would after the dialog.
		granted.onRequestPermissionsResult(1, asked, new int[] { PackageManager.PERMISSION_GRANTED });
		assertOpensMainMenu(granted);

		SplashActivity denied = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A denied answer must show the permission toast and finish the splash without opening
		// anything.
		denied.onRequestPermissionsResult(1, asked, new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("Lütfen, gerekli izinleri veriniz!", ShadowToast.getTextOfLatestToast());
		assertTrue(denied.isFinishing());
	}

	@Test
	public void updateAnswerOpensStoreListing() {
		// Makes the stub report version 2.0, so the splash sees a newer release than the installed
		// one.
		stub.setVersion("2.0");
		try {
			SplashActivity splash = startSplash();
			Intent next = waitForStart(splash);
			assertEquals(Intent.ACTION_VIEW, next.getAction());
			assertEquals("market://details?id=tr.com.solvafen.adaletkart", next.getDataString());
			assertEquals("Uygulamanın yeni sürümü (2.0) yayınlandı. Lütfen güncelleyiniz.", ShadowToast.getTextOfLatestToast());
			assertTrue(splash.isFinishing());
		} finally {
			// Put back even when an assertion fails, so the next tests see version 1.0 again.
			stub.setVersion("1.0");
		}
	}

	@Test
	public void noNetworkShowsToastAndCloses() {
		Application app = RuntimeEnvironment.getApplication();
		// A null active network makes the device look offline before the splash is built.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SplashActivity splash = startSplash();
		assertEquals(app.getString(R.string.notSuccessConnection), ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
		// Null here means no activity was started at all.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
