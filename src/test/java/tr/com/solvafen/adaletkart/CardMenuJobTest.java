/*
 * Drives the signed-in card menu against the card service stub. It signs in through the shared
 * login flow, clicks each menu row and checks which activity that row starts, then exits.
 * signInToMenu builds the menu from the intent that signIn returns. opened clicks a row and waits
 * for the next started intent, so each check reads only the start caused by its own click.
 */
package tr.com.solvafen.adaletkart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.CardServiceStub;
import tr.com.solvafen.adaletkart.helper.SessionState;

public class CardMenuJobTest extends JobTest {

	private static KartMenuActivity signInToMenu(String cardNo, String password, String gsm) {
		return Robolectric.buildActivity(KartMenuActivity.class, signIn(cardNo, password, gsm)).setup().get();
	}

	private static String opened(KartMenuActivity menu, int row) {
		menu.findViewById(row).performClick();
		return waitForStart(menu).getComponent().getClassName();
	}

	@Test
	public void menuRegistersDeviceAndOpensRows() {
		// the app starts from the splash screen, which keeps this device's id
		Application app = RuntimeEnvironment.getApplication();
		// The device id is seeded before the splash is built, so the id the stub later records for
		// the card is this exact string.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9f8e7d6c5b4a3921");
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Advances the main looper one second at a time until the splash starts its next screen,
		// so its delayed start has run before signing in.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return shadowOf(splash).getNextStartedActivity() != null;
		});
		KartMenuActivity menu = signInToMenu(CardServiceStub.CARD_NO, CardServiceStub.CARD_PASSWORD, CardServiceStub.CARD_GSM);
		// Registration happens in the background after the menu opens, so the test polls the
		// stub's device list for the seeded id.
		waitFor(() -> stub.devices(CardServiceStub.CARD_NO).contains("9f8e7d6c5b4a3921"));

		assertEquals(BakiyeActivity.class.getName(), opened(menu, R.id.tableLayoutBakiye));
		assertEquals(HarcamalarActivity.class.getName(), opened(menu, R.id.tableLayoutHarcama));
		assertEquals(KrediYukleActivity.class.getName(), opened(menu, R.id.tableLayoutKredi));
		assertEquals(KartBasvuruActivity.class.getName(), opened(menu, R.id.tableLayoutKartBasvuru));
		assertEquals(LojmanActivity.class.getName(), opened(menu, R.id.tableLayoutLojman));
		assertEquals(OtomatikTlActivity.class.getName(), opened(menu, R.id.tableLayoutOtomatikTlYukle));

		// Exit both finishes the menu and ends the session kept in the SessionState singleton.
		menu.findViewById(R.id.btnCikis).performClick();
		assertTrue(menu.isFinishing());
		assertFalse(SessionState.getInstance().isLoggedIn());
	}

	@Test
	public void cardWithoutHousingGetsToast() {
		// The second seeded card has no housing record, so tapping the housing row yields the
		// toast text checked here.
		KartMenuActivity menu = signInToMenu(CardServiceStub.CARD2_NO, CardServiceStub.CARD2_PASSWORD, CardServiceStub.CARD2_GSM);
		assertEquals("Lojman kaydınız bulunmamaktadır.",
				LoginJobTest.toastAfter(() -> menu.findViewById(R.id.tableLayoutLojman).performClick()));
	}
}
