/*
 * Covers the login screen: full sign-in with card number, password and SMS code, the form's own
 * checks, and a wrong SMS code. It also covers the SMS retriever receiver across the activity
 * lifecycle and a refusal text holding an escaped ampersand. toastAfter, which other job tests
 * also use, records the shown-toast count, runs the action and waits for a newer toast. A toast
 * already on screen therefore cannot satisfy it.
 */
package tr.com.solvafen.adaletkart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.CardServiceStub;
import tr.com.solvafen.adaletkart.helper.SessionState;

public class LoginJobTest extends JobTest {

	@Test
	public void cardAndSmsCodeOpenCardMenu() {
		Intent next = signIn(CardServiceStub.CARD_NO, CardServiceStub.CARD_PASSWORD, CardServiceStub.CARD_GSM);
		assertEquals(KartMenuActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(SessionState.getInstance().isLoggedIn());
		assertEquals(CardServiceStub.CARD_NO, SessionState.getInstance().getUserId());
		// exit from the card menu, then the login screen again: the saved card number is prefilled
		Robolectric.buildActivity(KartMenuActivity.class, next).setup().get().findViewById(R.id.btnCikis).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(CardServiceStub.CARD_NO, ((EditText) login.findViewById(R.id.editKartNo)).getText().toString());
		assertNotEquals(CardServiceStub.CARD_NO, login.getSharedPreferences("NFCPreference", Context.MODE_PRIVATE)
				.getString("adaletKartNo", ""));
	}

	@Test
	public void formChecksShowTheirMessages() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each case breaks one rule: an empty password, an empty card number, a 15-digit card
		// number, and the seeded card with a wrong password, which is answered with the
		// wrongKartNoSms message.
		assertEquals(login.getString(R.string.fillAllBlanks), toastAfter(() -> submit(login, CardServiceStub.CARD_NO, "")));
		assertEquals(login.getString(R.string.fillAllBlanks), toastAfter(() -> submit(login, "", "2468")));
		assertEquals(login.getString(R.string.typeValidKartNo), toastAfter(() -> submit(login, "637150000000123", "2468")));
		assertEquals(login.getString(R.string.wrongKartNoSms), toastAfter(() -> submit(login, CardServiceStub.CARD_NO, "0000")));
	}

	@Test
	public void wrongSmsCodeShowsServerMessage() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		submit(login, CardServiceStub.CARD_NO, CardServiceStub.CARD_PASSWORD);
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.et_kod) != null);
		// The code sits at characters 14 to 19 of the stub's SMS. Adding one modulo a million and
		// padding to six digits always gives a different six-digit code; for example, 999999
		// becomes 000000.
		int code = Integer.parseInt(stub.lastSms(CardServiceStub.CARD_GSM).substring(14, 20));
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_kod)).setText(String.format("%06d", (code + 1) % 1000000));
		assertEquals("Onay kodu hatalı.", toastAfter(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_devam).performClick()));
		assertFalse(SessionState.getInstance().isLoggedIn());
	}

	@Test
	public void smsReceiverIsThereAfterReturningAndGoneAtTheEnd() {
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		// the user looks at the application status screen first, then comes back
		login.pause().stop().restart().start().resume();
		submit(login.get(), CardServiceStub.CARD_NO, CardServiceStub.CARD_PASSWORD);
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.et_kod) != null);
		assertTrue(smsReceiverRegistered());
		// Destroying the activity must unregister the receiver.
		login.pause().stop().destroy();
		assertFalse(smsReceiverRegistered());
	}

	private static boolean smsReceiverRegistered() {
		// Looks for any registered receiver whose filter handles the Play services SMS_RETRIEVED
		// action.
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			if (w.broadcastReceiver != null && w.intentFilter.hasAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"))
				return true;
		return false;
	}

	@Test
	public void smsRefusalTextSplitByTheParserIsKeptWhole() throws IOException {
		// one answer for both calls: the login's person, then the SMS refusal
		serviceAnswers(soapAnswer("Islem_Login", "<Kart_No>" + CardServiceStub.CARD_NO + "</Kart_No><Kisi_Adi>Ayşe</Kisi_Adi>"
				+ "<Kisi_Soyadi>Yılmaz</Kisi_Soyadi><Kisi_GSM>" + CardServiceStub.CARD_GSM + "</Kisi_GSM><Sonuc>0</Sonuc>"
				+ "<Durum_Str>GSM &amp; kart sahibi uyuşmuyor.</Durum_Str>"), "UTF-8");
		// The answer carries &amp;, which the parser may report as separate text pieces; the toast
		// must still show the whole message with a plain ampersand.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("GSM & kart sahibi uyuşmuyor.",
				toastAfter(() -> submit(login, CardServiceStub.CARD_NO, CardServiceStub.CARD_PASSWORD)));
	}

	/**
	 * Fills both fields and clicks sign-in without waiting; callers wait for the outcome
	 * themselves.
	 */
	private static void submit(LoginActivity login, String cardNo, String password) {
		((EditText) login.findViewById(R.id.editKartNo)).setText(cardNo);
		((EditText) login.findViewById(R.id.editSifre)).setText(password);
		login.findViewById(R.id.btnGiris).performClick();
	}

	static String toastAfter(Runnable action) {
		// Counting shown toasts, rather than checking for any toast, lets a repeat of the same
		// message be told apart from the earlier one.
		int shown = ShadowToast.shownToastCount();
		action.run();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}
}
