/*
 * Checks the main menu. On setup it starts TokenService, each button starts its screen with the
 * expected extras, and an NFC tag intent opens the balance screen carrying the card uid. click
 * returns the next started intent, or null if none was started. The limit test uses this to see
 * that a fifth advantages or news tap starts nothing and shows a toast instead.
 */
package tr.com.solvafen.adaletkart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NfcAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.CardServiceStub;
import tr.com.solvafen.adaletkart.helper.TokenService;

public class MainMenuJobTest extends JobTest {

	private static Intent click(MainMenuActivity menu, int id) {
		menu.findViewById(id).performClick();
		// Nothing is waited for here, so a button whose start is not immediate would read as null.
		return shadowOf(menu).getNextStartedActivity();
	}

	private static String target(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void buttonsAndNfcTagOpenTheirScreens() {
		ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
		MainMenuActivity menu = controller.get();
		assertEquals(TokenService.class.getName(),
				target(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()));

		assertEquals(LoginActivity.class.getName(), target(click(menu, R.id.btnAdaletKart)));
		Intent advantages = click(menu, R.id.btnAvantajlar);
		assertEquals(AvantajlarActivity.class.getName(), target(advantages));
		// Advantages and news open the same activity and are told apart by the isAvantaj extra.
		// Each default passed is the opposite of the expected value, so a missing extra fails.
		assertTrue(advantages.getBooleanExtra("isAvantaj", false));
		Intent news = click(menu, R.id.btnHaberler);
		assertEquals(AvantajlarActivity.class.getName(), target(news));
		assertFalse(news.getBooleanExtra("isAvantaj", true));
		assertEquals(KrediYukleActivity.class.getName(), target(click(menu, R.id.btnKrediYukle)));
		assertEquals(IletisimActivity.class.getName(), target(click(menu, R.id.btnIletisim)));
		assertEquals(InfoActivity.class.getName(), target(click(menu, R.id.btnInfo)));

		// The menu must turn this tag id into a uid extra equal to the stub's CARD_NFC_UID.
		Intent tag = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
				.putExtra(NfcAdapter.EXTRA_ID, new byte[] { 0x04, (byte) 0xa1, (byte) 0xb2, (byte) 0xc3, (byte) 0xd4, (byte) 0xe5, (byte) 0x80 });
		// newIntent delivers the tag to the running menu instead of building a new activity.
		controller.newIntent(tag);
		Intent balance = shadowOf(menu).getNextStartedActivity();
		assertEquals(BakiyeActivity.class.getName(), target(balance));
		assertEquals(CardServiceStub.CARD_NFC_UID, balance.getStringExtra("uid"));
	}

	@Test
	public void fifthAdvantagesOrNewsTapShowsLimit() {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		// Four taps of each button each start an activity; the next tap of each returns null and
		// shows that service's own limit toast.
		for (int i = 0; i < 4; i++) {
			assertNotNull(click(menu, R.id.btnAvantajlar));
			assertNotNull(click(menu, R.id.btnHaberler));
		}
		assertNull(click(menu, R.id.btnAvantajlar));
		assertEquals("AVANTAJLAR hizmeti sorgulama limitiniz aşılmıştır.", ShadowToast.getTextOfLatestToast());
		assertNull(click(menu, R.id.btnHaberler));
		assertEquals("HABERLER hizmeti sorgulama limitiniz aşılmıştır.", ShadowToast.getTextOfLatestToast());
	}
}
