/*
 * Checks the balance screen's idle timeout by moving its lastTouchTime back and dispatching a
 * touch. After a two-minute gap a signed-in user stays. After four minutes the screen starts the
 * splash, finishes and ends the session. A balance screen opened from an NFC uid extra is not
 * closed by the same gap.
 */
package tr.com.solvafen.adaletkart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.CardServiceStub;
import tr.com.solvafen.adaletkart.helper.SessionState;

public class IdleTimeoutTest extends JobTest {

	private static BakiyeActivity openBalance(Intent intent) {
		BakiyeActivity screen = Robolectric.buildActivity(BakiyeActivity.class, intent).setup().get();
		// A non-empty balance text shows the background query has finished before any touch is
		// simulated.
		waitFor(() -> ((TextView) screen.findViewById(R.id.txtBakiyeDetail)).length() > 0);
		return screen;
	}

	private static void touch(BakiyeActivity screen, long idleMinutes) {
		// the screen reads the wall clock (java.util.Date), so the last touch is moved back instead
		screen.lastTouchTime -= idleMinutes * 60 * 1000;
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	@Test
	public void threeIdleMinutesSendSignedInUserToSplash() {
		signIn(CardServiceStub.CARD_NO, CardServiceStub.CARD_PASSWORD, CardServiceStub.CARD_GSM);
		BakiyeActivity screen = openBalance(new Intent());
		touch(screen, 2);
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertTrue(SessionState.getInstance().isLoggedIn());

		touch(screen, 4);
		assertEquals(SplashActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		assertFalse(SessionState.getInstance().isLoggedIn());

		// By now the session has ended, and this screen is opened by card uid rather than through
		// a sign-in.
		BakiyeActivity nfc = openBalance(new Intent().putExtra("uid", CardServiceStub.CARD_NFC_UID));
		touch(nfc, 4);
		assertNull(shadowOf(nfc).getNextStartedActivity());
		assertFalse(nfc.isFinishing());
	}
}
