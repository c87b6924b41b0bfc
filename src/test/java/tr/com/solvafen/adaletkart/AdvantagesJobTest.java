/*
 * Drives the main menu to the news and advantage lists and on to one advantage's detail screen. It
 * checks row counts, titles and the HTML shown, and that opening the detail adds one read in the
 * stub.
 */
package tr.com.solvafen.adaletkart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdvantagesJobTest extends JobTest {

	/** Opens the list behind a main menu button and returns it once its rows arrived. */
	private static ListView openList(MainMenuActivity menu, int button, AvantajlarActivity[] screen) {
		menu.findViewById(button).performClick();
		// The built screen goes into the caller's one-slot array so the test can later start the
		// detail from it; a second call overwrites the slot.
		screen[0] = Robolectric.buildActivity(AvantajlarActivity.class, waitForStart(menu)).setup().get();
		ListView list = screen[0].findViewById(R.id.listAvantajlar);
		// Rows arrive asynchronously, so the test polls for the adapter instead of reading it at
		// once.
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private static String title(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.txtBaslik)).getText().toString();
	}

	@Test
	public void advantageAndNewsListsOpenDetail() {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		AvantajlarActivity[] screen = new AvantajlarActivity[1];
		ListView news = openList(menu, R.id.btnHaberler, screen);
		assertEquals(2, news.getAdapter().getCount());
		assertEquals("Yemekhane menüsü yenilendi", title(news, 0));

		ListView advantages = openList(menu, R.id.btnAvantajlar, screen);
		assertEquals(2, advantages.getAdapter().getCount());
		assertEquals("Optik mağazalarında indirim", title(advantages, 1));
		// The read count is taken before the tap so the last assertion can prove the detail view
		// added exactly one.
		long reads = stub.readCount(2);
		advantages.performItemClick(null, 1, 1);
		Intent next = waitForStart(screen[0]);
		AvantajDetayActivity detail = Robolectric.buildActivity(AvantajDetayActivity.class, next).setup().get();
		TextView subHeader = detail.findViewById(R.id.txtSubHeader);
		waitFor(() -> subHeader.getText().toString().equals("Optik mağazalarında indirim"));
		WebView web = detail.findViewById(R.id.webDetay);
		assertEquals("<p>Gözlük ve lenslerde <b>%15</b> indirim.</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
		assertEquals(reads + 1, stub.readCount(2));
	}
}
