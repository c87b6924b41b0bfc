/*
 * Tests the auto top-up form reached from the card menu: saving an instruction, the form's checks,
 * a double tap, an unreadable answer and the instruction list. openForm opens the form and sets a
 * future expiry. save fills FIELDS in order and returns the toast text, and openList reads the
 * rows. stub.instructionCount gives how many instructions the stub holds for a card, so tests
 * compare it before and after.
 */
package tr.com.solvafen.adaletkart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static server.CardServiceStub.*;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AutoTopUpJobTest extends JobTest {
	/**
	 * Order matters: save writes its i-th argument into FIELDS[i], so callers pass holder, card
	 * number, CVC, minimum amount, then load amount.
	 */
	private static final int[] FIELDS = { R.id.editKartSahibi, R.id.editKrediKartNo, R.id.editCvv, R.id.editAsgariTutar,
			R.id.editTutar };

	@Test
	public void savedInstructionIsListed() {
		OtomatikTlActivity form = openForm(CARD_NO, CARD_PASSWORD, CARD_GSM);
		int before = stub.instructionCount(CARD_NO);
		assertEquals("İşleminiz başarı ile gerçekleştirilmiştir.", save(form, "Ayşe Yılmaz", "4111111111111111", "123", "25", "150"));
		for (int id : FIELDS)
			assertEquals("", ((EditText) form.findViewById(id)).getText().toString());
		assertEquals(before + 1, stub.instructionCount(CARD_NO));
		ListAdapter rows = openList(form);
		assertEquals(before + 1, rows.getCount());
		// The new instruction is the last row, at index before. It shows the card as its first six
		// digits, six stars and last four digits, then the holder's name in capitals, Turkish
		// letters included.
		TextView row = (TextView) rows.getView(before, null, null).findViewById(R.id.talimattxt4);
		assertEquals("4111 11** **** 1111 AYŞE YILMAZ", row.getText().toString());
	}

	@Test
	public void formChecksShowTheirMessages() {
		OtomatikTlActivity form = openForm(CARD_NO, CARD_PASSWORD, CARD_GSM);
		String[] valid = { "Ayşe Yılmaz", "4111111111111111", "123", "25", "150" };
		for (int i = 0; i < valid.length; i++) {
			String[] input = valid.clone();
			input[i] = "";
			assertEquals("Lütfen Boş Bırakmayınız!", save(form, input));
		}
		assertEquals("Lütfen 16 haneli kart numaranızı giriniz!", save(form, "Ayşe Yılmaz", "411111111111111", "123", "25", "150"));
		// A lone dot is not a number, so each amount check shows its own message rather than the
		// blank-field one.
		assertEquals("Lütfen asgari tutarı giriniz!", save(form, "Ayşe Yılmaz", "4111111111111111", "123", ".", "150"));
		assertEquals("Lütfen yüklenecek tutarı giriniz!", save(form, "Ayşe Yılmaz", "4111111111111111", "123", "25", "."));
		assertEquals("Lütfen 3 haneli CVC kodunuzu giriniz!", save(form, "Ayşe Yılmaz", "4111111111111111", "12", "25", "150"));
		// an expired card (12/2015) is refused by the service
		((Spinner) form.findViewById(R.id.spinnerYil)).setSelection(0);
		// Year index 0 is 2015, and openForm's index 15 is 2015 plus 15, which is 2030.
		assertEquals("İşlem başarısız!", save(form, "Ayşe Yılmaz", "4111111111111111", "123", "25", "150"));
	}

	@Test
	public void secondTapWhileSavingSavesNothing() {
		OtomatikTlActivity form = openForm(CARD_NO, CARD_PASSWORD, CARD_GSM);
		int before = stub.instructionCount(CARD_NO);
		String[] input = { "Ayşe Yılmaz", "4111111111111111", "123", "25", "150" };
		ShadowToast.reset();
		for (int i = 0; i < FIELDS.length; i++)
			((EditText) form.findViewById(FIELDS[i])).setText(input[i]);
		form.findViewById(R.id.talimatVer).performClick();
		Dialog saving = ShadowDialog.getLatestDialog();
		// Cancelling the wait dialog and tapping again must not open a second dialog or save
		// twice, so the count rises by exactly one.
		saving.cancel();
		form.findViewById(R.id.talimatVer).performClick();
		assertSame(saving, ShadowDialog.getLatestDialog());
		assertEquals("İşleminiz başarı ile gerçekleştirilmiştir.", waitForToast());
		assertEquals(before + 1, stub.instructionCount(CARD_NO));
	}

	@Test
	public void unreadableAnswerFailsWithoutClosing() throws IOException {
		OtomatikTlActivity form = openForm(CARD_NO, CARD_PASSWORD, CARD_GSM);
		serviceAnswers("", "UTF-8");
		assertEquals("İşlem başarısız!", save(form, "Ayşe Yılmaz", "4111111111111111", "123", "25", "150"));
	}

	@Test
	public void listShowsEveryInstruction() {
		// the second card starts without instructions
		OtomatikTlActivity form = openForm(CARD2_NO, CARD2_PASSWORD, CARD2_GSM);
		save(form, "Mehmet Demir", "4111111111111111", "123", "10", "50");
		assertEquals(1, openList(form).getCount());
		// For i from 2 to 5 the amount is i followed by 0, so 20, 30, 40 and 50 are saved after
		// the first 50, five rows in all.
		for (int i = 2; i <= 5; i++)
			save(form, "Mehmet Demir", "4111111111111111", "123", "10", i + "0");
		ListAdapter rows = openList(form);
		assertEquals(5, rows.getCount());
		TextView row = (TextView) rows.getView(4, null, null).findViewById(R.id.talimattxt8);
		// Row 4 holds the last save, amount 50, shown with a comma and two decimals.
		assertEquals("50,00 TL", row.getText().toString());
	}

	private static OtomatikTlActivity openForm(String cardNo, String password, String gsm) {
		KartMenuActivity menu = Robolectric.buildActivity(KartMenuActivity.class, signIn(cardNo, password, gsm)).setup().get();
		menu.findViewById(R.id.tableLayoutOtomatikTlYukle).performClick();
		OtomatikTlActivity form = Robolectric.buildActivity(OtomatikTlActivity.class, waitForStart(menu)).setup().get();
		// expiry 12/2030
		((Spinner) form.findViewById(R.id.spinnerAy)).setSelection(11);
		((Spinner) form.findViewById(R.id.spinnerYil)).setSelection(15);
		return form;
	}

	private static String save(OtomatikTlActivity form, String... input) {
		// Toasts are reset first so waitForToast returns this save's message, not one left by an
		// earlier save.
		ShadowToast.reset();
		for (int i = 0; i < FIELDS.length; i++)
			((EditText) form.findViewById(FIELDS[i])).setText(input[i]);
		form.findViewById(R.id.talimatVer).performClick();
		return waitForToast();
	}

	private static ListAdapter openList(OtomatikTlActivity form) {
		form.findViewById(R.id.talimatlarim).performClick();
		Intent next = waitForStart(form);
		// The list screen fills its adapter asynchronously, so the test polls for the adapter
		// before using it.
		ListView list = Robolectric.buildActivity(TalimatlarActivity.class, next).setup().get().findViewById(R.id.talimatlistView);
		waitFor(() -> list.getAdapter() != null);
		return list.getAdapter();
	}
}
