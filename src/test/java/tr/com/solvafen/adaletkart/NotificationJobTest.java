package tr.com.solvafen.adaletkart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.onesignal.PushNotification;
import com.onesignal.PushPayload;
import com.onesignal.a1;
import com.onesignal.m0;
import com.onesignal.n0;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NotificationJobTest extends JobTest {

	private static Intent open(String link) {
		a1.deliverOpened(new n0(new PushNotification(new PushPayload(new JSONObject(), link)),
				new m0(m0.a_2.ActionTaken, "openUrl")));
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void openUrlActionOpensBrowser() {
		Intent browser = open("https://www.example.com/duyuru");
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("https://www.example.com/duyuru"), browser.getData());
	}

	@Test
	public void nonHttpLinkIsIgnored() {
		assertNull(open("market://details?id=tr.com.solvafen.adaletkart"));
	}
}
