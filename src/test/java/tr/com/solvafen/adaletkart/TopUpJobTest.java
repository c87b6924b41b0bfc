/*
 * Tests the card top-up flow that starts from the main menu. It covers the form checks, the
 * confirmation dialog for larger amounts, the 3D payment page, polling of the payment status and
 * the receipt screen. Each screen is built by hand from the intent the previous one started. pay
 * writes the five inputs in field order and picks next year's expiry before pressing load, so each
 * test only varies the values it checks.
 */
package tr.com.solvafen.adaletkart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.CardServiceStub.*;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class TopUpJobTest extends JobTest {

	@Test
	public void confirmed3dPaymentShowsReceiptAndLoadsCard() throws Exception {
		// The balance is read first so the top-up is checked as a difference, whatever the card
		// held before.
		double before = stub.balance(CARD2_NO);
		KrediYukleActivity form = openForm();
		pay(form, CARD2_NO, "300", "Mehmet Demir", "4111111111111111", "123");
		AlertDialog confirm = waitForAlert();
		// The dialog writes the amount with a comma decimal mark, while the receipt below shows
		// 300.00.
		assertTrue(shadowOf(confirm).getMessage().toString().startsWith("300,00 TL yüklemek üzeresiniz."));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		GuvenliOdemeActivity secure = Robolectric.buildActivity(GuvenliOdemeActivity.class, waitForStart(form)).setup().get();
		// the user completes the bank's 3D page
		String page = shadowOf((WebView) secure.findViewById(R.id.webView)).getLastLoadedUrl();
		assertEquals(200, ((HttpURLConnection) new URL(page).openConnection()).getResponseCode());
		KrediYuklemeDurumuActivity receipt = Robolectric.buildActivity(KrediYuklemeDurumuActivity.class,
				waitForStart(secure)).setup().get();
		// Waits for the receipt's amount text so none of its fields are read while still empty.
		waitFor(() -> text(receipt, R.id.txtTutar).length() > 0);
		assertEquals("TL yükleme işleminiz başarıyla gerçekleşmiştir.", text(receipt, R.id.txtDurum));
		assertEquals("İşlem Tipi: Yükleme", text(receipt, R.id.txtTip));
		assertEquals("Kart No: " + CARD2_NO, text(receipt, R.id.txtKartNo));
		assertEquals("Açıklama: Kredi kartı ile TL yükleme", text(receipt, R.id.txtAciklama));
		assertEquals("Terminal: Mobil Uygulama & 3D Ödeme", text(receipt, R.id.txtTerminal));
		assertEquals("Tutar: 300.00 TL", text(receipt, R.id.txtTutar));
		// The card must rise by exactly 300, within 0.001 to absorb double rounding.
		assertEquals(before + 300, stub.balance(CARD2_NO), 0.001);
	}

	@Test
	public void paymentIsPickedUpAfterFailedStatusRequests() throws Exception {
		KrediYukleActivity form = openForm();
		pay(form, CARD2_NO, "100", "Mehmet Demir", "4111111111111111", "123");
		Intent next = waitForStart(form);
		// From here the service fails, so the payment page's status polling shows the connection
		// toast.
		serviceAnswers(null, null);
		GuvenliOdemeActivity secure = Robolectric.buildActivity(GuvenliOdemeActivity.class, next).setup().get();
		waitFor(() -> "Bağlantı kurulamadı, Lütfen tekrar deneyin".equals(ShadowToast.getTextOfLatestToast()));
		// then an answer the app can't read: it goes on polling
		AtomicInteger unreadable = serviceAnswers("", "UTF-8");
		// A second unreadable answer proves polling went on after the first one could not be read.
		waitFor(() -> unreadable.get() >= 2);
		// Sets the service URL back to the stub's base address, so the next status poll reaches it
		// and finds the completed payment.
		System.setProperty("adaletkart.serviceUrl", stub.baseUrl());
		String page = shadowOf((WebView) secure.findViewById(R.id.webView)).getLastLoadedUrl();
		assertEquals(200, ((HttpURLConnection) new URL(page).openConnection()).getResponseCode());
		assertEquals(KrediYuklemeDurumuActivity.class.getName(), waitForStart(secure).getComponent().getClassName());
	}

	@Test
	public void formChecksShowTheirMessages() {
		KrediYukleActivity form = openForm();
		String[] valid = { CARD2_NO, "100", "Mehmet Demir", "4111111111111111", "123" };
		// Blanks one field per round; clone leaves the valid array untouched for the next round.
		for (int i = 0; i < valid.length; i++) {
			String[] input = valid.clone();
			input[i] = "";
			pay(form, input);
			assertEquals(form.getString(R.string.fillAllBlanks), text(form, R.id.txtSonuc));
		}
		// A 15-digit card number instead of 16 must give the card number message; the next lines
		// do the same with a 15-digit credit card, a 2-digit CVV and an amount of "." alone.
		pay(form, "637150000000567", "100", "Mehmet Demir", "4111111111111111", "123");
		assertEquals(form.getString(R.string.typeValidKartNo), text(form, R.id.txtSonuc));
		pay(form, CARD2_NO, "100", "Mehmet Demir", "411111111111111", "123");
		assertEquals(form.getString(R.string.typeValidCreditCardNo), text(form, R.id.txtSonuc));
		pay(form, CARD2_NO, "100", "Mehmet Demir", "4111111111111111", "12");
		assertEquals(form.getString(R.string.typeValidCvv), text(form, R.id.txtSonuc));
		pay(form, CARD2_NO, ".", "Mehmet Demir", "4111111111111111", "123");
		assertEquals(form.getString(R.string.typeValidAmount), text(form, R.id.txtSonuc));
		// Every one of these inputs was stopped by the form, so no dialog was ever shown.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void serviceAnswersDecideTheNextStep() {
		KrediYukleActivity form = openForm();
		pay(form, CARD2_NO, "990", "Mehmet Demir", "4111111111111111", "123");
		// 990 would push the card past the 1000 limit the message names, so the refusal is shown
		// and no activity starts.
		assertTrue(shadowOf(waitForAlert()).getMessage().toString().startsWith("Kart bakiyesi 1000,00 TL limitini aşamaz."));
		assertNull(shadowOf(form).getNextStartedActivity());
		// A single space is not empty, so it passes the blank check and reaches the service, which
		// answers with a toast.
		pay(form, CARD2_NO, "100", " ", "4111111111111111", "123");
		assertEquals("Kart sahibi bilgisi eksik.", waitForToast());
		// up to CONFIRM_ABOVE the payment starts without asking
		pay(form, CARD2_NO, "100", "Mehmet Demir", "4111111111111111", "123");
		assertEquals(GuvenliOdemeActivity.class.getName(), waitForStart(form).getComponent().getClassName());
	}

	private static KrediYukleActivity openForm() {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		menu.findViewById(R.id.btnKrediYukle).performClick();
		Intent next = shadowOf(menu).getNextStartedActivity();
		return Robolectric.buildActivity(KrediYukleActivity.class, next).setup().get();
	}

	private static void pay(KrediYukleActivity form, String... input) {
		// ids follow pay's argument order; input needs at least five entries.
		int[] ids = { R.id.editAdaletKartNo, R.id.editTutar, R.id.editKartSahibi, R.id.editKrediKartNo, R.id.editCvv };
		for (int i = 0; i < ids.length; i++)
			((EditText) form.findViewById(ids[i])).setText(input[i]);
		// next year: this year's January has passed
		((Spinner) form.findViewById(R.id.spinnerYil)).setSelection(1);
		form.findViewById(R.id.btnYukle).performClick();
	}

	private static AlertDialog waitForAlert() {
		// ProgressDialog is an AlertDialog subclass, so a loading dialog is skipped until a real
		// message dialog appears.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
