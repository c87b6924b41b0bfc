/*
 * Checks the exact SOAP requests AdaletKartService sends, using a local JDK HttpServer. The server
 * records each request's path, SOAPAction header, content type and body, and answers with whatever
 * reply the test set. The before method points the adaletkart.serviceUrl system property at that
 * server, and the after method stops it and restores the previous value.
 */
package tr.com.solvafen.adaletkart.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import tr.com.solvafen.adaletkart.helper.SessionState;

public class SoapClientTest {
	private static final String NS = "http://ws.cardservice.example/";
	private HttpServer server;
	private String oldUrl;
	/**
	 * Volatile because the server's handler thread writes request and reads reply, while the test
	 * thread does the reverse.
	 */
	private volatile String request;
	private volatile String reply;

	@Before
	public void startCaptureServer() throws IOException {
		// Port 0 lets the system pick a free port; the second 0 asks for the default backlog.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			request = ex.getRequestURI().getPath() + " " + ex.getRequestHeaders().getFirst("SOAPAction") + "\n"
					+ ex.getRequestHeaders().getFirst("Content-Type") + "\n"
					+ new String(ex.getRequestBody().readAllBytes(), Charset.forName("ISO-8859-9"));
			// The reply is always sent as UTF-8 with its exact length.
			byte[] out = reply.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		oldUrl = System.getProperty("adaletkart.serviceUrl");
		System.setProperty("adaletkart.serviceUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	@After
	public void stopCaptureServer() {
		server.stop(0);
		// Cleared rather than set, because System.setProperty throws on a null value.
		if (oldUrl == null)
			System.clearProperty("adaletkart.serviceUrl");
		else
			System.setProperty("adaletkart.serviceUrl", oldUrl);
	}

	@Test
	public void envelopeCarriesHeaderAndEscapedParametersInOrder() {
		// This token must come back in the header's CLIENT_TOKEN element.
		SessionState.getInstance().setClientToken("tok-1");
		reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><IletisimResponse xmlns=\"" + NS + "\"><IletisimResult>42</IletisimResult></IletisimResponse></soap:Body></soap:Envelope>";
		// The 42 in the reply must be returned as the method's result.
		assertEquals(42, new AdaletKartService().sendMessage("Öneri", "Ayşe Öztürk", "Kart & bakiye", "ayse@example.com",
				"5321234567", "<b>\"Şikayet\"</b> 'acil'"));
		// The expected text is the path, then SOAPAction as namespace plus operation, then the
		// content type, then the whole envelope. Parameters keep the call's argument order, and &,
		// <, >, " and ' become entities.
		assertEquals("/service_info.asmx " + NS + "Iletisim\ntext/xml; charset=iso-8859-9\n"
				+ "<?xml version=\"1.0\" encoding=\"iso-8859-9\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
				+ "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Header><ServiceSecuritySoapHeader xmlns=\"" + NS + "\"><CLIENT_CODE>YOUR_CLIENT_CODE</CLIENT_CODE>"
				+ "<CLIENT_USERNAME>Android</CLIENT_USERNAME><CLIENT_PASSWORD>YOUR_CLIENT_PASSWORD</CLIENT_PASSWORD>"
				+ "<CLIENT_TOKEN>tok-1</CLIENT_TOKEN></ServiceSecuritySoapHeader></soap:Header>"
				+ "<soap:Body><Iletisim xmlns=\"" + NS + "\"><Tip>Öneri</Tip><AdiSoyadi>Ayşe Öztürk</AdiSoyadi>"
				+ "<Konu>Kart &amp; bakiye</Konu><EPosta>ayse@example.com</EPosta><Gsm>5321234567</Gsm>"
				+ "<Mesaj>&lt;b&gt;&quot;Şikayet&quot;&lt;/b&gt; &apos;acil&apos;</Mesaj></Iletisim></soap:Body></soap:Envelope>", request);
	}

	@Test
	public void secondEndpointAnswerComesBackAsTheBodyString() {
		reply = "[{\"Durum\":\"1\",\"Durum_Str\":\"Lojman kaydınız bulunmaktadır.\"}]";
		// This reply is JSON, not XML, and must be returned unchanged as the result string.
		assertEquals(reply, new AdaletKartService().getHousingOperation("6000123412341234"));
		// The request is passed as the message so a failure shows what was actually sent.
		assertTrue(request, request.startsWith("/service_turk.asmx https://ns.paymentprovider.example/Lojman_Islem\n"));
		assertTrue(request, request.contains("<soap:Body><Lojman_Islem xmlns=\"https://ns.paymentprovider.example/\"><Uygulama_Tip>Android"
				+ "</Uygulama_Tip><Kart_No>6000123412341234</Kart_No><SP_Tip>KONTROL</SP_Tip></Lojman_Islem></soap:Body>"));
	}
}
