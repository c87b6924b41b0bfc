/*
 * Checks what happens when a push notification is opened. open() hands OneSignal an opened result
 * that carries the link and an openUrl action, then reads the next activity the application
 * started. An https link must start a view intent on exactly that URI. A market link must start
 * nothing.
 */
package tr.com.solvafen.adaletkart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NotificationJobTest extends JobTest {

	private static Intent open(String link) {
		OneSignal.deliverOpened(new OSNotificationOpenResult(new OSNotification(new OSNotificationPayload(new JSONObject(), link)),
				new OSNotificationAction(OSNotificationAction.ActionType.ActionTaken, "openUrl")));
		// Returns null when nothing was started, which is what the non-http case asserts.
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
