package tr.com.solvafen.adaletkart;

import static org.junit.Assert.assertEquals;
import static server.CardServiceStub.*;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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

	private static void assertAmounts(BakiyeActivity screen) {
		TextView balance = screen.findViewById(R.id.txtBakiyeDetail);
		waitFor(() -> balance.length() > 0);
		assertEquals("150.00 TL", balance.getText().toString());
		assertEquals("250.00 TL", ((TextView) screen.findViewById(R.id.txtHarcamaDetail)).getText().toString());
		assertEquals("400.00 TL", ((TextView) screen.findViewById(R.id.txtYuklemeDetail)).getText().toString());
	}
}
