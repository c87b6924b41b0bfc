package tr.com.solvafen.adaletkart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

import server.CardServiceStub;
import tr.com.solvafen.adaletkart.helper.SessionState;

public class LoginJobTest extends JobTest {

	@Test
	public void cardAndSmsCodeOpenCardMenu() {
		Intent next = signIn(CardServiceStub.CARD_NO, CardServiceStub.CARD_PASSWORD, CardServiceStub.CARD_GSM);
		assertEquals(KartMenuActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(SessionState.getInstance().isLoggedIn());
		assertEquals(CardServiceStub.CARD_NO, SessionState.getInstance().getUserId());
	}
}
