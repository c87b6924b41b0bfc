/*
 * Covers the SMS temporary-password request from the login screen. typeCardNo opens login with a
 * card number. The SMS button then asks for confirmation in a dialog showing the masked phone, and
 * confirming sends the password by SMS. The first test signs in with the password the stub sent.
 * The second swaps in a service whose answer has no separator, and the third types a 15-digit
 * number.
 */
package tr.com.solvafen.adaletkart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import server.CardServiceStub;

public class ForgotPasswordJobTest extends JobTest {

	private LoginActivity typeCardNo(String cardNo) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.editKartNo)).setText(cardNo);
		return login;
	}

	@Test
	public void smsButtonSendsTemporaryPassword() {
		LoginActivity login = typeCardNo(CardServiceStub.CARD2_NO);
		login.findViewById(R.id.btnSms).performClick();
		// the progress dialog is an AlertDialog too: wait for the one with the masked phone
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("(555) ***-3344"));
		String toast = LoginJobTest.toastAfter(() -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
		assertEquals("Geçici şifreniz (555) ***-3344 numaralı telefonunuza gönderilmiştir.", toast);
		// The stub's SMS carries the password after ": ", so the second part of the split is the
		// password used to sign in.
		String password = stub.lastSms(CardServiceStub.CARD2_GSM).split(": ")[1];
		Intent next = signIn(CardServiceStub.CARD2_NO, password, CardServiceStub.CARD2_GSM);
		assertEquals(KartMenuActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void answerWithoutSeparatorIsShownWhole() throws IOException {
		LoginActivity login = typeCardNo(CardServiceStub.CARD2_NO);
		login.findViewById(R.id.btnSms).performClick();
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The other service is installed only after the dialog is up, so only the call made on
		// confirming gets this answer.
		serviceAnswers(soapAnswer("Sifremi_Unuttum", "Şifre gönderilemedi."), "UTF-8");
		assertEquals("Şifre gönderilemedi.",
				LoginJobTest.toastAfter(() -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()));
	}

	@Test
	public void shortCardNoAsksFor16Digits() {
		LoginActivity login = typeCardNo("637150000000567");
		// A 15-digit number is refused on the screen itself with the 16-digit prompt.
		assertEquals("Lütfen, 16 haneli akıllı kart numaranızı giriniz.",
				LoginJobTest.toastAfter(() -> login.findViewById(R.id.btnSms).performClick()));
	}
}
