/*
 * Covers the client token from fetch to use. A fetched token must land in SessionState and be sent
 * with the next service call. Token text with an entity in it must come back whole. A failed fetch
 * must wait before it is tried again. askForToken starts a fetch through the app's user-action
 * broadcast.
 */
package tr.com.solvafen.adaletkart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import tr.com.solvafen.adaletkart.helper.SessionState;
import tr.com.solvafen.adaletkart.helper.TokenService;

public class TokenJobTest extends JobTest {

	private static void askForToken() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("tr.com.solvafen.adaletkart.USER_ACTION"));
	}

	@Test
	public void tokenBecomesStatusAndClientToken() {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		// The menu's setup started TokenService; building the service from that started intent
		// runs its onCreate.
		Robolectric.buildService(TokenService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
		// the service's broadcast reaches the manifest's TokenReceiver, which asks Token_Olustur
		waitFor(() -> stub.lastToken() != null && stub.lastToken().equals(SessionState.getInstance().getClientToken()));
		String token = stub.lastToken();

		menu.findViewById(R.id.btnAvantajlar).performClick();
		AvantajlarActivity list = Robolectric.buildActivity(AvantajlarActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();
		waitFor(() -> ((ListView) list.findViewById(R.id.listAvantajlar)).getAdapter() != null);
		// The advantages request must carry the token obtained above.
		assertEquals(token, stub.lastClientToken());
	}

	@Test
	public void tokenTextSplitByTheParserIsKeptWhole() throws IOException {
		// The reply holds an escaped ampersand; the stored token must be the one joined string
		// with & decoded.
		serviceAnswers(soapAnswer("Token_Olustur", "9f2&amp;c41"), "UTF-8");
		askForToken();
		// Waits until FIRST_GET in SessionState has been replaced by a fetched value.
		waitFor(() -> !"FIRST_GET".equals(SessionState.getInstance().getClientToken()));
		assertEquals("9f2&c41", SessionState.getInstance().getClientToken());
	}

	@Test
	public void failedFetchIsRetriedLaterNotAtOnce() throws IOException {
		// The returned counter counts requests made to the failing service.
		AtomicInteger calls = serviceAnswers(null, null);
		askForToken();
		waitFor(() -> calls.get() == 1);
		// A full second of real time with still only one request shows the retry is not immediate.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(1, calls.get());
		// Advancing the main looper's clock by a minute runs the delayed retry, which makes the
		// second request.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		waitFor(() -> calls.get() == 2);
	}
}
