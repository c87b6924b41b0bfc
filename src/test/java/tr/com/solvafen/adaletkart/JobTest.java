package tr.com.solvafen.adaletkart;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;

import java.util.function.BooleanSupplier;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tr.com.solvafen.adaletkart.helper.SessionState;

import server.CardServiceStub;

/**
 * Shared ground for the job tests: the stand-in card service on a free loopback port, with the
 * app's service URL setting pointed at it, and waits for the app's background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
	protected static CardServiceStub stub;
	/**
	 * Second server set up by serviceAnswers. It is null when a test uses only the stub.
	 */
	private static HttpServer other;
	/** What the other service got last: the path, then the request body. */
	protected static volatile String lastRequest;

	/** Each test starts as a new app process would, with no session, on a freshly seeded service. */
	@Before
	public void newProcess() throws Exception {
		// The singleton is cleared by reflection so that no session leaks from one test into the
		// next in the same JVM.
		Field instance = SessionState.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// Port 0 lets the system pick a free port.
		stub = CardServiceStub.start(0);
		// serviceAnswers overwrites this property, so the last call of either one decides where
		// the app connects.
		System.setProperty("adaletkart.serviceUrl", stub.baseUrl());
	}

	@After
	public void stopStub() {
		stub.stop();
		if (other != null)
			other.stop(0);
		other = null;
	}

	/**
	 * Points the app at another service that answers every call with this body in this charset;
	 * a null body drops each connection unanswered, as a failing network does. Returns the count
	 * of calls it gets.
	 */
	protected static AtomicInteger serviceAnswers(String body, String charset) throws IOException {
		AtomicInteger calls = new AtomicInteger();
		// Any earlier server is replaced, and its call counter is not carried over.
		if (other != null)
			other.stop(0);
		other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		other.createContext("/", ex -> {
			lastRequest = ex.getRequestURI().getPath() + " " + new String(ex.getRequestBody().readAllBytes(), "ISO-8859-9");
			calls.incrementAndGet();
			// With a null body no headers are sent. Closing the exchange then drops the connection
			// unanswered.
			if (body != null) {
				byte[] out = body.getBytes(charset);
				ex.getResponseHeaders().set("Content-Type", "text/xml; charset=" + charset);
				// The length is counted in bytes, not characters, since Turkish letters take two
				// bytes in UTF-8.
				ex.sendResponseHeaders(200, out.length);
				ex.getResponseBody().write(out);
			}
			ex.close();
		});
		other.start();
		System.setProperty("adaletkart.serviceUrl", "http://127.0.0.1:" + other.getAddress().getPort() + "/");
		return calls;
	}

	/** The service's SOAP answer to op, whose result element holds this (escaped) text. */
	protected static String soapAnswer(String op, String result) {
		// result goes in unescaped, so callers write "&amp;" themselves.
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><" + op + "Response xmlns=\"http://ws.cardservice.example/\"><" + op + "Result>" + result
				+ "</" + op + "Result></" + op + "Response></soap:Body></soap:Envelope>";
	}

	/**
	 * Signs in as the user does: card number and password, then the SMS code that the stand-in
	 * sent to the card's phone. Returns the card menu's intent.
	 */
	protected static Intent signIn(String cardNo, String password, String gsm) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.editKartNo)).setText(cardNo);
		((EditText) login.findViewById(R.id.editSifre)).setText(password);
		login.findViewById(R.id.btnGiris).performClick();
		// Waits for the SMS code dialog specifically, since other dialogs may show first.
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.et_kod) != null);
		// The code is characters 14 to 19 of the SMS text, six digits.
		Dialog sms = ShadowDialog.getLatestDialog();
		((EditText) sms.findViewById(R.id.et_kod)).setText(stub.lastSms(gsm).substring(14, 20));
		((Button) sms.findViewById(R.id.btn_devam)).performClick();
		return waitForStart(login);
	}

	/** Runs the main looper until the condition holds: AsyncTask results arrive there. */
	protected static void waitFor(BooleanSupplier condition) {
		// Gives up after 20 seconds. Each pass runs the main looper and sleeps 20 ms so the
		// background thread can move on.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static String waitForToast() {
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	protected static Intent waitForStart(Activity activity) {
		Intent[] next = new Intent[1];
		// getNextStartedActivity consumes the intent, so the first non-null read is kept in the
		// array; a lambda cannot assign a local.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}
}
