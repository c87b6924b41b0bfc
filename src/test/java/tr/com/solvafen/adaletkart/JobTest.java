package tr.com.solvafen.adaletkart;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.CardServiceStub;

/**
 * Shared ground for the job tests: the stand-in card service on a free loopback port, with the
 * app's service URL setting pointed at it, and waits for the app's background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
	protected static CardServiceStub stub;

	@BeforeClass
	public static void startStub() throws Exception {
		if (stub == null) {
			stub = CardServiceStub.start(0);
			System.setProperty("adaletkart.serviceUrl", stub.baseUrl());
		}
	}

	/** Runs the main looper until the condition holds: AsyncTask results arrive there. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static String waitForToast() {
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	protected static Intent waitForStart(Activity activity) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}
}
