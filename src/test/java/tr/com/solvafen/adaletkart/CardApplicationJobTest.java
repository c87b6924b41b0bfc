/*
 * Tests the card application form: filling it after sign-in, going on to the credit card or bank
 * transfer step, and reading the result screen. It also covers finding the reference by TC number,
 * refusing a second open application, the result screen's life cycle and the form's field checks.
 * Each test uses its own TC number, because a number that already has an open application is
 * refused, as the bank transfer test shows.
 */
package tr.com.solvafen.adaletkart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.CardServiceStub;

public class CardApplicationJobTest extends JobTest {
	private static final int[] FIELDS = { R.id.editTCKimlikNo, R.id.editAdi, R.id.editSoyadi, R.id.editDogumTarihi,
			R.id.editDogumYeri, R.id.editGsm, R.id.editAdres, R.id.editEmail };
	/**
	 * GOOD[i] is a valid value for FIELDS[i], and check restores field i from it after trying a
	 * bad value.
	 */
	private static final String[] GOOD = { "30000000033", "Elif", "Şahin", "15/07/1985", "İzmir", "5321234567", "Adres",
			"e@example.com" };

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Spinner spinner(Activity a, int id) {
		return a.findViewById(id);
	}

	private static boolean lists(Spinner s, String item) {
		// A spinner with no adapter yet counts as not listing the item, so waitFor keeps polling
		// until the list has loaded.
		for (int i = 0; s.getAdapter() != null && i < s.getAdapter().getCount(); i++)
			if (item.equals(s.getAdapter().getItem(i)))
				return true;
		return false;
	}

	/** Signs in, opens the form from the card menu row and fills it with İzmir / Karşıyaka. */
	private KartBasvuruActivity openFilledForm(String tc, int payment) {
		Intent menuIntent = signIn(CardServiceStub.CARD_NO, CardServiceStub.CARD_PASSWORD, CardServiceStub.CARD_GSM);
		KartMenuActivity menu = Robolectric.buildActivity(KartMenuActivity.class, menuIntent).setup().get();
		menu.findViewById(R.id.tableLayoutKartBasvuru).performClick();
		Intent formIntent = waitForStart(menu);
		KartBasvuruActivity form = Robolectric.buildActivity(KartBasvuruActivity.class, formIntent).setup().get();
		Spinner il = spinner(form, R.id.spinnerAdresIl), ilce = spinner(form, R.id.spinnerAdresIlce);
		// Provinces and the districts shown before any choice load asynchronously. Waiting for
		// Çankaya first makes the later change to Karşıyaka a real reload.
		waitFor(() -> lists(il, "İZMİR") && lists(ilce, "Çankaya"));
		// Index 2 picks İZMİR, and the district list reloads, so Karşıyaka is awaited before index
		// 1 is chosen.
		il.setSelection(2);
		waitFor(() -> lists(ilce, "Karşıyaka"));
		ilce.setSelection(1);
		type(form, R.id.editTCKimlikNo, tc);
		type(form, R.id.editAdi, "Elif");
		type(form, R.id.editSoyadi, "Şahin");
		type(form, R.id.editDogumTarihi, "15/07/1985");
		type(form, R.id.editDogumYeri, "İzmir");
		type(form, R.id.editGsm, "5321234567");
		type(form, R.id.editAdres, "Atatürk Cad. No 5");
		type(form, R.id.editEmail, "elif.sahin@example.com");
		// Payment index 0 leads to the credit card step and index 1 to the bank transfer step, as
		// the two tests below assert.
		spinner(form, R.id.spinnerOdemeTuru).setSelection(payment);
		return form;
	}

	private static String result(Intent sonucIntent) {
		KartBasvuruSonucActivity sonuc = Robolectric.buildActivity(KartBasvuruSonucActivity.class, sonucIntent).setup().get();
		waitFor(() -> !text(sonuc, R.id.txtMesaj).isEmpty());
		return text(sonuc, R.id.txtMesaj);
	}

	@Test
	public void creditCardApplicationGetsReferenceThatStatusQueryFinds() {
		KartBasvuruActivity form = openFilledForm("30000000011", 0);
		form.findViewById(R.id.btnDevam).performClick();
		Intent next = waitForStart(form);
		assertEquals(KartBasvuruKrediKartActivity.class.getName(), next.getComponent().getClassName());
		KartBasvuruKrediKartActivity card = Robolectric.buildActivity(KartBasvuruKrediKartActivity.class, next).setup().get();
		type(card, R.id.editKartSahibi, "ELİF ŞAHİN");
		type(card, R.id.editKrediKartNo, "444455556666777");
		type(card, R.id.editCvv, "123");
		card.findViewById(R.id.btnOnay).performClick();
		// A 15-digit number is refused on the same screen before any expiry is chosen.
		assertEquals(card.getString(R.string.typeValidCreditCardNo), text(card, R.id.txtSonuc));
		type(card, R.id.editKrediKartNo, "4444555566667777");
		// expiry 12/2030
		spinner(card, R.id.spinnerAy).setSelection(11);
		spinner(card, R.id.spinnerYil).setSelection(15);
		card.findViewById(R.id.btnOnay).performClick();
		// the stand-in answers -1 unless the district belongs to the province, so a reference proves both codes
		String message = result(waitForStart(card));
		assertTrue(message, message.startsWith("Kart başvurunuz "));
		// The message starts with "Kart başvurunuz" and then the reference, so the third
		// space-separated word is the reference.
		String ref = message.split(" ")[2];

		// A fresh status screen, built without an intent, must find the same application by TC
		// number.
		BasvuruDurumuActivity status = Robolectric.buildActivity(BasvuruDurumuActivity.class).setup().get();
		type(status, R.id.editTCKimlikNo, "30000000011");
		status.findViewById(R.id.btnSorgula).performClick();
		waitFor(() -> !text(status, R.id.txtDurum).isEmpty());
		assertTrue(text(status, R.id.txtDurum).startsWith(ref + " referans numaralı başvurunuz"));
	}

	@Test
	public void bankTransferApplicationThenSameTcAgainIsRefused() {
		KartBasvuruActivity form = openFilledForm("30000000022", 1);
		form.findViewById(R.id.btnDevam).performClick();
		Intent next = waitForStart(form);
		assertEquals(KartBasvuruHavaleActivity.class.getName(), next.getComponent().getClassName());
		KartBasvuruHavaleActivity transfer = Robolectric.buildActivity(KartBasvuruHavaleActivity.class, next).setup().get();
		transfer.findViewById(R.id.btnOnay).performClick();
		assertTrue(result(waitForStart(transfer)).startsWith("Kart başvurunuz "));
		// The same transfer screen is confirmed again with the same TC, so the open application
		// refuses it; the expected text begins with a space.
		transfer.findViewById(R.id.btnOnay).performClick();
		assertEquals(" Sonuçlanmamış durumda bir başvurunuz olduğundan yeni başvuru kaydı alınamıyor.",
				result(waitForStart(transfer)));
	}

	@Test
	public void resultScreenSendsOnceAndLeavesNoDialog() {
		ActivityController<KartBasvuruSonucActivity> sonuc = Robolectric.buildActivity(KartBasvuruSonucActivity.class,
				transferApplication("30000000044")).setup();
		waitFor(() -> !text(sonuc.get(), R.id.txtMesaj).isEmpty());
		// a turned screen keeps its result and sends nothing again
		sonuc.recreate();
		// After the recreate, the latest dialog must end up hidden while the message still shows
		// success.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(text(sonuc.get(), R.id.txtMesaj).startsWith("Kart başvurunuz "));
		// a screen closed while it sends takes its wait dialog with it
		Robolectric.buildActivity(KartBasvuruSonucActivity.class, transferApplication("30000000055")).setup().destroy();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Fills a form with payment index 1, confirms the transfer step and returns the intent for the
	 * result screen, which sends when it is built.
	 */
	private Intent transferApplication(String tc) {
		KartBasvuruActivity form = openFilledForm(tc, 1);
		form.findViewById(R.id.btnDevam).performClick();
		KartBasvuruHavaleActivity transfer = Robolectric.buildActivity(KartBasvuruHavaleActivity.class, waitForStart(form))
				.setup().get();
		transfer.findViewById(R.id.btnOnay).performClick();
		return waitForStart(transfer);
	}

	@Test
	public void formWithoutProvincesAsksToFillAll() throws IOException {
		// An empty answer leaves the province lists unfilled and shows the error toast, which the
		// test waits for.
		serviceAnswers("", "UTF-8");
		KartBasvuruActivity form = Robolectric.buildActivity(KartBasvuruActivity.class).setup().get();
		waitFor(() -> form.getString(R.string.errorOccurred).equals(ShadowToast.getTextOfLatestToast()));
		for (int i = 0; i < FIELDS.length; i++)
			type(form, FIELDS[i], GOOD[i]);
		form.findViewById(R.id.btnDevam).performClick();
		// Every text field is valid, so the blank-field message here comes from the province and
		// district left unchosen.
		assertEquals(form.getString(R.string.fillAllBlanks), text(form, R.id.txtSonuc));
	}

	/**
	 * Tries one bad value and checks the message, then puts the good value back so the next check
	 * starts from a fully valid form.
	 */
	private static void check(KartBasvuruActivity form, int field, String bad, String good, int message) {
		type(form, field, bad);
		form.findViewById(R.id.btnDevam).performClick();
		assertEquals(form.getString(message), text(form, R.id.txtSonuc));
		type(form, field, good);
	}

	@Test
	public void formChecksShowTheirMessages() {
		KartBasvuruActivity form = Robolectric.buildActivity(KartBasvuruActivity.class).setup().get();
		for (int i = 0; i < FIELDS.length; i++)
			type(form, FIELDS[i], GOOD[i]);
		for (int i = 0; i < FIELDS.length; i++)
			check(form, FIELDS[i], "", GOOD[i], R.string.fillAllBlanks);
		// The bad values are an email with no dot after the @, a year-first date instead of
		// day/month/year, a ten-digit TC and a nine-digit GSM starting with 0.
		check(form, R.id.editEmail, "elif@example", GOOD[7], R.string.typeValidEmail);
		check(form, R.id.editDogumTarihi, "1985-07-15", GOOD[3], R.string.typeValidBirthDate);
		check(form, R.id.editTCKimlikNo, "3000000003", GOOD[0], R.string.typeValidTC);
		check(form, R.id.editGsm, "053212345", GOOD[5], R.string.typeValidGSM);
	}
}
