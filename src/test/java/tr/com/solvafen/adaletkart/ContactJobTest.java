/*
 * Exercises the contact form reached from the main menu. openFilledForm opens it through the menu
 * button and fills five fields from parallel arrays. The tests then send the form, read its result
 * line and count the messages the stub has received. One test checks three deliveries, then the
 * limit toast with no fourth message, then the call button. The other blanks one field at a time
 * and then tries an email with no top-level domain.
 */
package tr.com.solvafen.adaletkart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ContactJobTest extends JobTest {
	/**
	 * FIELDS and GOOD are indexed together, so each view id gets the text at the same position;
	 * their lengths must match.
	 */
	private static final int[] FIELDS = { R.id.editIsim, R.id.editKonu, R.id.editEposta, R.id.editGsm, R.id.editMesaj };
	private static final String[] GOOD = { "Ayşe Yılmaz", "Kart", "ayse@example.com", "5550001122", "Kartım çalışmıyor." };

	private static IletisimActivity openFilledForm() {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		menu.findViewById(R.id.btnIletisim).performClick();
		IletisimActivity form = Robolectric.buildActivity(IletisimActivity.class, waitForStart(menu)).setup().get();
		for (int i = 0; i < FIELDS.length; i++)
			((EditText) form.findViewById(FIELDS[i])).setText(GOOD[i]);
		return form;
	}

	private static String result(IletisimActivity form) {
		return ((TextView) form.findViewById(R.id.txtSonuc)).getText().toString();
	}

	@Test
	public void messagesAreDeliveredUpToLimitAndCallDials() {
		IletisimActivity form = openFilledForm();
		int before = stub.messageCount();
		for (int i = 0; i < 3; i++) {
			form.findViewById(R.id.btnGonder).performClick();
			// The send ends by dismissing the latest dialog, so the result text is read only after
			// that.
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals(form.getString(R.string.messageDelivered), result(form));
		}
		assertEquals(before + 3, stub.messageCount());
		// The fourth send is refused, and the unchanged count afterwards confirms the stub
		// received no message.
		form.findViewById(R.id.btnGonder).performClick();
		assertEquals("İşlem limitine ulaştınız. Lütfen daha sonra tekrar deneyiniz.", waitForToast());
		assertEquals(before + 3, stub.messageCount());

		// CALL_PHONE is granted first so the button starts an ACTION_CALL intent carrying the
		// dialled number as a tel: URI.
		shadowOf(form.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		form.findViewById(R.id.btnCall).performClick();
		Intent call = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:08500000000", call.getDataString());
	}

	@Test
	public void formChecksShowTheirMessages() {
		IletisimActivity form = openFilledForm();
		int before = stub.messageCount();
		// Each pass blanks one field, checks the fill-all message and restores the field, so
		// exactly one field is empty per submit.
		for (int i = 0; i < FIELDS.length; i++) {
			((EditText) form.findViewById(FIELDS[i])).setText("");
			form.findViewById(R.id.btnGonder).performClick();
			assertEquals(form.getString(R.string.fillAllBlanks), result(form));
			((EditText) form.findViewById(FIELDS[i])).setText(GOOD[i]);
		}
		((EditText) form.findViewById(R.id.editEposta)).setText("ayse@example");
		form.findViewById(R.id.btnGonder).performClick();
		assertEquals(form.getString(R.string.typeValidEmail), result(form));
		assertEquals(before, stub.messageCount());
	}
}
