package tr.com.solvafen.adaletkart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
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
		int code = Integer.parseInt(stub.lastSms(CardServiceStub.CARD_GSM).substring(14, 20));
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_kod)).setText(String.format("%06d", (code + 1) % 1000000));
		assertEquals("Onay kodu hatalı.", toastAfter(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_devam).performClick()));
		assertFalse(SessionState.getInstance().isLoggedIn());
	}

	private static void submit(LoginActivity login, String cardNo, String password) {
		((EditText) login.findViewById(R.id.editKartNo)).setText(cardNo);
		((EditText) login.findViewById(R.id.editSifre)).setText(password);
		login.findViewById(R.id.btnGiris).performClick();
	}

	static String toastAfter(Runnable action) {
		int shown = ShadowToast.shownToastCount();
		action.run();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}
}
