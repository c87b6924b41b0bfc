/*
 * Checks the balance screen two ways: after sign-in and straight from an NFC uid. It also checks
 * that one service object keeps working across consecutive balance calls.
 */
package tr.com.solvafen.adaletkart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static server.CardServiceStub.*;

import android.content.Intent;
import android.widget.TextView;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import tr.com.solvafen.adaletkart.api.AdaletKartService;

public class BalanceJobTest extends JobTest {

	@Test
	public void cardMenuRowShowsAmounts() {
		KartMenuActivity menu = Robolectric.buildActivity(KartMenuActivity.class,
				signIn(CARD_NO, CARD_PASSWORD, CARD_GSM)).setup().get();
		menu.findViewById(R.id.tableLayoutBakiye).performClick();
		assertAmounts(Robolectric.buildActivity(BakiyeActivity.class, waitForStart(menu)).setup().get());
	}

	@Test
	public void nfcUidShowsThatCardWithoutSignIn() {
		Intent tag = new Intent(RuntimeEnvironment.getApplication(), BakiyeActivity.class).putExtra("uid", CARD_NFC_UID);
		assertAmounts(Robolectric.buildActivity(BakiyeActivity.class, tag).setup().get());
	}

	@Test
	public void oneServiceMakesCallsOneAfterAnother() throws IOException {
		// The canned answer carries a 150.00 balance, so the second call's value and lastRequest
		// together show that a second request went out with the second uid.
		serviceAnswers(soapAnswer("Bilgi_Bakiye", "<Kart_No>" + CARD_NO + "</Kart_No><Bakiye>150.00</Bakiye>"), "UTF-8");
		AdaletKartService api = new AdaletKartService();
		// A token is created before the first call, and the first call's result is ignored; only
		// the call after it is checked.
		api.createToken();
		api.getBalance(CARD_NFC_UID);
		assertEquals(150, api.getBalance(CARD2_NFC_UID).getBalance(), 0.001);
		assertTrue(lastRequest, lastRequest.startsWith("/service_info.asmx "));
		assertTrue(lastRequest, lastRequest.contains("<soap:Body><Bilgi_Bakiye xmlns=\"http://ws.cardservice.example/\">"
				+ "<Kart_UID>" + CARD2_NFC_UID + "</Kart_UID></Bilgi_Bakiye></soap:Body>"));
	}

	private static void assertAmounts(BakiyeActivity screen) {
		TextView balance = screen.findViewById(R.id.txtBakiyeDetail);
		// The screen fills asynchronously, so the test waits for the balance first and then reads
		// spent and loaded as they stand, each shown with a dot and two decimals.
		waitFor(() -> balance.length() > 0);
		assertEquals("150.00 TL", balance.getText().toString());
		assertEquals("250.00 TL", ((TextView) screen.findViewById(R.id.txtHarcamaDetail)).getText().toString());
		assertEquals("400.00 TL", ((TextView) screen.findViewById(R.id.txtYuklemeDetail)).getText().toString());
	}
}
