package tr.com.solvafen.adaletkart.api;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

import tr.com.solvafen.adaletkart.helper.DebugLog;

/**
 * Builds a SOAP 1.1 envelope from paired name and value lists, posts it over HTTP, and returns the
 * response body as a string.
 */
public class SoapClient {
	// -- class attributes --//

	/**
	 * When true, the header block named headerName is put in front of the body; this class never
	 * sets it to false.
	 */
	private boolean useSoapHeader = true;
	private String namespace = "", endpointUrl = "", soapAction = "", operationName = "", headerName = "";
	/**
	 * The charset is used both in the XML declaration and to encode the request body, so it must
	 * agree with the charset in contentType.
	 */
	private String charset = "iso-8859-9", xmlVersion = "1.0", contentType = "text/xml; charset=iso-8859-9";
	/**
	 * Values are milliseconds: 10 seconds to connect and 15 seconds waiting for data.
	 */
	private int connectTimeout = 10000, socketTimeout = 15000;
	private String requestXml, responseXml;
	private List<String> paramNames, paramValues, headerNames, headerValues;

	public SoapClient(String namespace, String endpoint, String soapAction, String operationName) {
		this.namespace = namespace;
		this.endpointUrl = endpoint;
		this.soapAction = soapAction;
		this.operationName = operationName;
		this.paramNames = new ArrayList<String>();
		this.paramValues = new ArrayList<String>();
		this.headerNames = new ArrayList<String>();
		this.headerValues = new ArrayList<String>();
	}

	// escapes XML special characters so values cannot alter the envelope
	private static String escapeXml(String value) {
		// A null value passes through, and String.format then writes it as the text "null" inside
		// the element.
		if (value == null) {
			return null;
		}
		// The ampersand must be replaced first. Otherwise the ampersands introduced by the later
		// replacements would be escaped again, turning "<" into "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	private void buildRequestXml() {
		// create parameter and header strings
		this.requestXml = "";
		String parameters = "";
		String headers = "";
		// Only the names list sets the count. A shorter values list throws
		// IndexOutOfBoundsException, and extra values are ignored.
		for (int i = 0; i < this.paramNames.size(); i++) {
			// Element names are inserted without escaping; only the values are escaped.
			parameters += String.format("<%s>%s</%s>", this.paramNames.get(i), escapeXml(this.paramValues.get(i)), this.paramNames.get(i));
		}
		for (int i = 0; i < this.headerNames.size(); i++) {
			headers += String.format("<%s>%s</%s>", this.headerNames.get(i), escapeXml(this.headerValues.get(i)), this.headerNames.get(i));
		}
		// create request based on Soap Header usage
		String template;
		if (this.useSoapHeader == true) {
			template = "<?xml version=\"%s\" encoding=\"%s\"?>"
					+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
					+ "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
					+ "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<soap:Header><%s xmlns=\"%s\">%s</%s></soap:Header>"
					+ "<soap:Body><%s xmlns=\"%s\">%s</%s></soap:Body></soap:Envelope>";
			// The arguments must follow the order of the placeholders in the template: version,
			// charset, header name, namespace, headers, header name, then operation, namespace,
			// parameters, operation.
			requestXml = String.format(template, this.xmlVersion, this.charset, this.headerName,
					this.namespace, headers, this.headerName, this.operationName, this.namespace, parameters,
					this.operationName);
		} else {
			template = "<?xml version=\"%s\" encoding=\"%s\"?>"
					+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
					+ "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
					+ "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<soap:Body><%s xmlns=\"%s\">%s</%s></soap:Body></soap:Envelope>";
			requestXml = String.format(template, this.xmlVersion, this.charset, this.operationName, this.namespace,
					parameters, this.operationName);
		}
	}

	public String execute() {
		// Rebuilds the request every time, so setter changes made since the last call take effect.
		this.buildRequestXml();
		// Each call gets its own client and no answer left from the one before, since the client's
		// connection manager is shut down at the end of every call.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		this.responseXml = null;
		// connection timeouts for initializing endpoint conn and getting result
		HttpParams httpParameters = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, this.connectTimeout);
		HttpConnectionParams.setSoTimeout(httpParameters, this.socketTimeout);
		// With Expect: 100-continue the client waits for the server's go-ahead before sending the
		// body.
		HttpProtocolParams.setUseExpectContinue(httpClient.getParams(), true);
		// first build Http Post object
		HttpPost httpPost = new HttpPost(this.endpointUrl);
		httpPost.setHeader("SOAPAction", this.soapAction);
		httpPost.setHeader("Content-Type", this.contentType);
		try {
			// then assign texting spec and make post
			StringEntity httpEntity = new StringEntity(this.requestXml, this.charset);
			httpPost.setEntity(httpEntity);

			ResponseHandler<String> responseHandler = new ResponseHandler<String>() {
				@Override
				public String handleResponse(final HttpResponse response) throws IOException {
					HttpEntity entity = response.getEntity();
					response.getStatusLine();
					StringBuffer buffer = new StringBuffer();

					// Decodes with the charset the reply names, UTF-8 when it names none.
					String temp = EntityUtils.toString(entity, "UTF-8");
					buffer.append(temp);// add msg to buffered text
					return buffer.toString();
				}
			};
			this.responseXml = httpClient.execute(httpPost, responseHandler);

		} catch (Exception e) {
			DebugLog.log("Soap Service Exception:" + e.toString());
		}
		// Shuts down the connection manager of this call's httpClient, whether it succeeded or not.
		httpClient.getConnectionManager().shutdown();
		return this.responseXml;
	}

	// ----- HEADER METHODS ----- //
	public void setHeaderName(String headerName) {
		this.headerName = headerName;
	}

	public void setHeaderNames(List<String> names) {
		// Keeps the caller's list itself, so later changes the caller makes to it show up in the
		// next request.
		this.headerNames = names;
	}

	public void setHeaderValues(List<String> values) {
		this.headerValues = values;
	}

	// ----- CALL METHODS ----- //
	public void setOperationName(String operationName) {
		this.operationName = operationName;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public void setParameters(ArrayList<String> names, ArrayList<String> values) {
		// Keeps references to the caller's lists; nothing here copies them.
		this.paramNames = names;
		this.paramValues = values;
	}

	public void setSoapAction(String soapAction) {
		this.soapAction = soapAction;

	}

	public void setEndpointUrl(String endpoint) {
		this.endpointUrl = endpoint;
	}

}
