package tr.com.solvafen.adaletkart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import tr.com.solvafen.adaletkart.helper.SessionState;
import tr.com.solvafen.adaletkart.helper.TokenService;

public class TokenJobTest extends JobTest {

	@Test
	public void tokenBecomesStatusAndClientToken() {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		Robolectric.buildService(TokenService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
		// the service's broadcast reaches the manifest's TokenReceiver, which asks Token_Olustur
		waitFor(() -> stub.lastToken() != null && stub.lastToken().equals(SessionState.getInstance().getStatus()));
		String token = stub.lastToken();

		menu.findViewById(R.id.btnAvantajlar).performClick();
		AvantajlarActivity list = Robolectric.buildActivity(AvantajlarActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();
		waitFor(() -> ((ListView) list.findViewById(R.id.listAvantajlar)).getAdapter() != null);
		assertEquals(token, stub.lastClientToken());
	}
}
