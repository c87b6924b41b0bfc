/*
 * Follows the card menu's housing row to LojmanActivity and its two tabs, checking the housing
 * text and the first rent row of the upcoming and past lists. The tabs are built directly with
 * their own intents, as their TabHost would start them. assertFirstRow waits for each list's
 * adapter before reading it. Other tests feed a housing answer in ISO-8859-9, destroy the tabs
 * while their load runs, and use the card with no housing record.
 */
package tr.com.solvafen.adaletkart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.CardServiceStub;
import tr.com.solvafen.adaletkart.helper.SessionState;

public class HousingJobTest extends JobTest {

	/** Waits for the tab's list and checks its first row: period, day and amount of the month's rent. */
	private static void assertFirstRow(Activity tab, int listId, LocalDate due) {
		ListView list = tab.findViewById(listId);
		waitFor(() -> list.getAdapter() != null);
		// Each list holds two rows from the stub; only the first is inspected.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// The period uses the Turkish month name followed by the year, and the day is zero-padded
		// as dd.MM.yyyy.
		assertEquals(due.format(DateTimeFormatter.ofPattern("MMMM yyyy", new Locale("tr"))),
				((TextView) row.findViewById(R.id.odemetxt4)).getText().toString());
		assertEquals(due.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")),
				((TextView) row.findViewById(R.id.odemetxt5)).getText().toString());
		// The amount uses a comma for thousands and a point for decimals, followed by the TL
		// suffix.
		assertEquals("1,250.50 TL", ((TextView) row.findViewById(R.id.odemetxt6)).getText().toString());
	}

	@Test
	public void housingRowShowsInfoAndRentPayments() {
		Intent menuIntent = signIn(CardServiceStub.CARD_NO, CardServiceStub.CARD_PASSWORD, CardServiceStub.CARD_GSM);
		KartMenuActivity menu = Robolectric.buildActivity(KartMenuActivity.class, menuIntent).setup().get();
		menu.findViewById(R.id.tableLayoutLojman).performClick();
		Intent next = waitForStart(menu);
		LojmanActivity lojman = Robolectric.buildActivity(LojmanActivity.class, next).setup().get();
		assertEquals("Ankara Adliye Lojmanları A Blok Daire 12",
				((TextView) lojman.findViewById(R.id.txtLojmanBilgi)).getText().toString());

		// the tabs' own intents, started as the TabHost would
		LocalDate thisMonth = LocalDate.now().withDayOfMonth(5);
		// The upcoming list's first row is due on the 5th of the current month and the past list's
		// on the 5th two months back. The expected dates are computed from today, so they follow
		// the stub's seeded schedule.
		assertFirstRow(Robolectric.buildActivity(LojmanGelecekActivity.class, new Intent(lojman, LojmanGelecekActivity.class))
				.setup().get(), R.id.geleceklistView, thisMonth);
		assertFirstRow(Robolectric.buildActivity(LojmanGecmisAvtivity.class, new Intent(lojman, LojmanGecmisAvtivity.class))
				.setup().get(), R.id.gecmislistView, thisMonth.minusMonths(2));
		// Opening the housing screens must leave the session signed in as the same card.
		assertTrue(SessionState.getInstance().isLoggedIn());
		assertEquals(CardServiceStub.CARD_NO, SessionState.getInstance().getUserId());
	}

	@Test
	public void housingAnswerInTurkishCharsetReadsRight() throws IOException {
		Intent menuIntent = signIn(CardServiceStub.CARD_NO, CardServiceStub.CARD_PASSWORD, CardServiceStub.CARD_GSM);
		KartMenuActivity menu = Robolectric.buildActivity(KartMenuActivity.class, menuIntent).setup().get();
		// The other service sends this JSON encoded in ISO-8859-9, so the Turkish letters in the
		// housing text read back correctly only when decoded in that charset.
		serviceAnswers("[{\"Durum\":\"1\",\"Durum_Str\":\"Lojman kaydınız bulunmaktadır.\","
				+ "\"Lojman_Bilgisi\":\"Şişli Adliye Lojmanları\",\"Lojman_Kampanya\":\"\"}]", "ISO-8859-9");
		menu.findViewById(R.id.tableLayoutLojman).performClick();
		LojmanActivity lojman = Robolectric.buildActivity(LojmanActivity.class, waitForStart(menu)).setup().get();
		assertEquals("Şişli Adliye Lojmanları", ((TextView) lojman.findViewById(R.id.txtLojmanBilgi)).getText().toString());
	}

	@Test
	public void tabsClosedWhileLoadingLeaveNoDialog() {
		// Each tab is created, which starts its load and its dialog, then destroyed at once; the
		// latest dialog must not be left showing.
		Robolectric.buildActivity(LojmanGelecekActivity.class).setup().destroy();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Robolectric.buildActivity(LojmanGecmisAvtivity.class).setup().destroy();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void cardWithoutHousingGetsToast() {
		Intent menuIntent = signIn(CardServiceStub.CARD2_NO, CardServiceStub.CARD2_PASSWORD, CardServiceStub.CARD2_GSM);
		KartMenuActivity menu = Robolectric.buildActivity(KartMenuActivity.class, menuIntent).setup().get();
		menu.findViewById(R.id.tableLayoutLojman).performClick();
		// The toast text itself is the wait condition, so the test fails by timeout if it never
		// appears.
		waitFor(() -> "Lojman kaydınız bulunmamaktadır.".equals(ShadowToast.getTextOfLatestToast()));
	}
}
