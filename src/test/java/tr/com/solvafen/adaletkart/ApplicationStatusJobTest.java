/*
 * Opens the application status screen from the login screen and queries it by TC number. It checks
 * the status shown, the call button's dial intent, entity-decoded text and the length check.
 */
package tr.com.solvafen.adaletkart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.CardServiceStub;

public class ApplicationStatusJobTest extends JobTest {

	private BasvuruDurumuActivity open() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btnBasvuruDurumu).performClick();
		return Robolectric.buildActivity(BasvuruDurumuActivity.class, waitForStart(login)).setup().get();
	}

	private static String query(BasvuruDurumuActivity screen, String tcNo) {
		TextView status = screen.findViewById(R.id.txtDurum);
		// Clearing the status first makes the wait below end on this query's answer, not on text
		// left by an earlier query in the same test.
		status.setText("");
		((EditText) screen.findViewById(R.id.editTCKimlikNo)).setText(tcNo);
		screen.findViewById(R.id.btnSorgula).performClick();
		waitFor(() -> status.getText().length() > 0);
		return status.getText().toString();
	}

	@Test
	public void tcNoShowsStatusAndCallButtonDials() {
		BasvuruDurumuActivity screen = open();
		assertTrue(query(screen, CardServiceStub.TC_DONE).endsWith("Kartınız basılmış ve adresinize gönderilmiştir."));
		// Granting CALL_PHONE lets the tap start an ACTION_CALL intent, whose action and number
		// are then checked.
		shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		screen.findViewById(R.id.btnCall).performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:08500000000", call.getDataString());
	}

	@Test
	public void statusTextSplitByTheParserIsKeptWhole() throws IOException {
		BasvuruDurumuActivity screen = open();
		// The canned answer holds an escaped ampersand, which an XML parser may deliver in pieces.
		// The status must show it decoded and in one piece.
		serviceAnswers(soapAnswer("Bilgi_BasvuruDurumu", "Başvurunuz alınmış &amp; incelenmektedir."), "UTF-8");
		assertEquals("Başvurunuz alınmış & incelenmektedir.", query(screen, CardServiceStub.TC_OPEN));
	}

	@Test
	public void otherLengthsShowWrongTcNo() {
		BasvuruDurumuActivity screen = open();
		// Ten and twelve digits, on either side of the eleven-digit numbers used elsewhere in
		// these tests, both give the wrong-number message.
		assertEquals(screen.getString(R.string.wrongTCKimlikNo), query(screen, "1000000014"));
		assertEquals(screen.getString(R.string.wrongTCKimlikNo), query(screen, "100000001460"));
	}
}
