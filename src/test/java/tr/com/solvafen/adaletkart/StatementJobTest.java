/*
 * Follows the card menu's statement row to the statement screen. It checks the holder's name, the
 * balance, the four transaction groups, and the detail row that appears when the newest group is
 * expanded. Robolectric does not launch started activities, so the statement screen is built from
 * the intent the menu started.
 */
package tr.com.solvafen.adaletkart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.CardServiceStub.*;

import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StatementJobTest extends JobTest {

	@Test
	public void cardMenuRowShowsStatement() {
		// signIn supplies the intent the card menu is built with, from the stub's card number,
		// password and GSM.
		KartMenuActivity menu = Robolectric.buildActivity(KartMenuActivity.class,
				signIn(CARD_NO, CARD_PASSWORD, CARD_GSM)).setup().get();
		menu.findViewById(R.id.tableLayoutHarcama).performClick();
		HarcamalarActivity screen = Robolectric.buildActivity(HarcamalarActivity.class, waitForStart(menu)).setup().get();
		ExpandableListView list = screen.findViewById(R.id.listHarcamalar);
		// The list is only read once its adapter has been set.
		waitFor(() -> list.getExpandableListAdapter() != null);
		assertEquals("Ayşe Yılmaz", text(screen.findViewById(R.id.txtIsim)));
		assertEquals("150.00 TL", text(screen.findViewById(R.id.txtBakiye)));
		assertEquals(4, list.getExpandableListAdapter().getGroupCount());
		// Idling the main looper lets the list lay out its rows, so getChildAt returns views.
		shadowOf(Looper.getMainLooper()).idle();
		// newest first: the canteen payment of 3 days ago
		View group = list.getChildAt(0);
		assertEquals(LocalDate.now().minusDays(3).toString(), text(group.findViewById(R.id.date)));
		assertTrue(text(group.findViewById(R.id.hour)).matches("\\d\\d:\\d\\d:\\d\\d"));
		// Clicking group 0 expands it; after the next idle its first child sits at position 1,
		// right under the group.
		list.performItemClick(group, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		View child = list.getChildAt(1);
		assertEquals("İşlem Tipi: Harcama", text(child.findViewById(R.id.ayrintiIslem)));
		assertEquals("Tutar: 130.00 TL", text(child.findViewById(R.id.ayrintiTutar)));
		assertEquals(" Açıklama: Kantin", text(child.findViewById(R.id.ayrintiAciklama)));
	}

	/**
	 * Throws ClassCastException if the view is not a TextView.
	 */
	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
