/*
 * Sends XML POST requests to a single delivery-queue endpoint and reports server-side errors as
 * exceptions. The static URL settings are shared by every request, and test servers can swap them
 * in or out. Each request wraps its type and body in a client-info envelope built by
 * getRequestTemplate. Instances parse the reply as a stream, using SAX element listeners that
 * record the error code and message and can retry once with a new device id. The static
 * sendRequest overloads parse the reply into a DOM Document and then check it with checkForErrors,
 * and getContent streams any XML URL into a caller's handler.
 */
package com.evsanor.pressreader.android.core;

import android.os.Bundle;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;

public class HttpRequestHelper {

	private static final int CONNECTION_READ_TIMEOUT = 15 * 1000; // 15 seconds
	private static final int CONNECTION_CONNECT_TIMEOUT = 30 * 1000; // 30 seconds

	private static final String TAG = "HttpRequestHelper";

	// The productive server is the app's server setting (res/values/strings.xml), as in core/net/HttpRequestHelper.
	private static String SERVICE_URL = com.evsanor.pressreader.android.App.instance.getString(com.evsanor.pressreader.android.R.string.productive_server_path) + "epaper/services/deliveryqueue.ashx";

	private static boolean sIsTestServersAvailable;
	/**
	 * Maps display names to endpoint URLs; the "Productive" entry keeps the URL captured at class
	 * load.
	 */
	private static HashMap<String, String> sServerList = new HashMap<String, String>();
	private static String sCurrentServer = "Productive";
	static {
		sServerList.put("Productive", SERVICE_URL);
		sServerList.put("test/dev1/", "http://www.test-service.example/test/dev1/services/deliveryqueue.ashx");
		sServerList.put("test2", "https://www.test-service.example/test/pressdisplay21/services/DeliveryQueue.ashx");
		sServerList.put("test/dev2", "http://www.test-service.example/test/dev2/services/deliveryqueue.ashx");
	}
 

	/**
	 * The first format fills in the client fields and turns each %%s into %s, so the result still
	 * holds two placeholders, for request type and body. For example, String.format(template,
	 * "login", "<x/>") then yields <request id='0' type='login'><x/></request>. Locale fields come
	 * from the default locale at each call.
	 */
	private static String getRequestTemplate() {
		return String
				.format( 
						"<?xml version='1.0' encoding='UTF-8'?>"
								+ "<nd version='1.0'>"
								+ "<client-info>"
								+ "<software>PRAndroid</software>"
								+ "<version>%s</version>"
								+ "<client-type>PC</client-type>"
								+ "<client-subtype>Tablet</client-subtype>"
								+ "<system-manufacturer>%s</system-manufacturer>"
								+ "<system-model>%s</system-model>"
								+ "<installkey1>%s</installkey1>"
								+ "<client-locale-language>%s</client-locale-language>"
								+ "<client-locale-country>%s</client-locale-country>"
								+ "<client-locale-variant>%s</client-locale-variant>"
								+ "</client-info>"
								+ "<request id='0' type='%%s'>%%s</request>"
								+ "</nd>",
						GeneralInfo.getAppVersion(),
						GeneralInfo.getSystemManufacturer(),
						GeneralInfo.getSystemModel(),
						GeneralInfo.getAffiliation(),
						Locale.getDefault().getLanguage(),
						Locale.getDefault().getCountry(),
						Locale.getDefault().getVariant());
	}

	public static void showTestServers() {
		sIsTestServersAvailable = true;
	}

	public static void hideTestServers() {
		SERVICE_URL = com.evsanor.pressreader.android.App.instance.getString(com.evsanor.pressreader.android.R.string.productive_server_path) + "epaper/services/deliveryqueue.ashx";
		sCurrentServer = "Productive";
		sIsTestServersAvailable = false;
	}

	public static boolean isTestServersAvailable() {
		return sIsTestServersAvailable;
	}

	/**
	 * Returns false and changes nothing when the name is not a key of sServerList.
	 */
	public static boolean setTestServer(final String serverName) {
		String url = sServerList.get(serverName);
		if (url != null) {
			SERVICE_URL = url;
			sCurrentServer = serverName;
			return true;
		}
		return false;
	}

	public static void restoreProductiveServer() {
		SERVICE_URL = com.evsanor.pressreader.android.App.instance.getString(com.evsanor.pressreader.android.R.string.productive_server_path) + "epaper/services/deliveryqueue.ashx";
		sCurrentServer = "Productive";
	}

	public static String getCurrentServer() {
		return sCurrentServer;
	}

	/**
	 * Key order follows HashMap iteration, so the array's order is not fixed.
	 */
	public static String[] getServers() {
		String[] serverList = new String[sServerList.size()];
		int i = 0;
		Set<String> keys = sServerList.keySet();
		for (String key : keys) {
			serverList[i++] = key;
		}
		return serverList;
	}

	public static class InvalidResponseException extends Exception {
		
		private static final long serialVersionUID = 9043270468169466092L;
	}
	
	public static class ResponseException extends Exception {
		
		private static final long serialVersionUID = -8076145540163767885L;
		private int mResponseErrorCode;
		private String mResponseErrorMessage;
		
		public ResponseException(int errorCode, String errorMessage) {
			mResponseErrorCode = errorCode;
			mResponseErrorMessage = errorMessage;
		}
		
		public int getResponseErrorCode() {
			return mResponseErrorCode;
		}
		
		/**
		 * Returns the server's error-message text instead of the message held by Exception.
		 */
		@Override
		public String getMessage() {
			return mResponseErrorMessage;
		}
	}

	private String mRequestType;
	private String mRequestBody = "";
	/**
	 * Defaults to true, so getRequestBody puts the active service's credentials before the body
	 * unless told otherwise.
	 */
	private boolean mAppendAuthInfo = true;
	private boolean mIsSecureConnection;
	/**
	 * Set only for the duration of the single retry after error 204, so the retry cannot start a
	 * further retry.
	 */
	private boolean mDeviceIdRetried;

	private int mResponseErrorCode;
	private String mResponseErrorMessage;

	private RootElement mRootElement;
	private Element mResponseElement;

	/**
	 * A null or empty type throws NullPointerException.
	 */
	public HttpRequestHelper(String requestType) {
		if (TextUtils.isEmpty(requestType))
			throw new NullPointerException();

		mRequestType = requestType;

		mRootElement = new RootElement("nd");
		mResponseElement = mRootElement.getChild("response");
		// Clears the previous result when a response element starts, so an instance can be reused.
		// A reply without a response element leaves the earlier values in place.
		mResponseElement.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				mResponseErrorCode = 0;
				mResponseErrorMessage = null;
			}
		});
		mResponseElement.getChild("error-code").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						// Non-numeric text makes parseInt throw while the reply is being parsed.
						mResponseErrorCode = Integer.parseInt(body);
					}
				});
		mResponseElement.getChild("error-message").setEndTextElementListener(
				new EndTextElementListener() {
					@Override
					public void end(String body) {
						mResponseErrorMessage = body;
					}
				});

		// Decided once here: a later server switch changes the URL used by sendRequest, but not
		// this flag.
		mIsSecureConnection = SERVICE_URL.startsWith("https");
	}

	public HttpRequestHelper setRequestBody(String requestBody) {
		mRequestBody = requestBody;
		return this;
	}

	/**
	 * Puts requestBody inside the authentication element and disables the later auth prefix, so
	 * credentials are not written twice.
	 */
	public HttpRequestHelper setExtendedAuthRequestBody(String requestBody) {
		mAppendAuthInfo = false;
		Service service = Service.getActive();
		mRequestBody = buildAuthInfo(service, requestBody);
		return this;
	}

	/**
	 * Each key becomes <key>value</key>, in the Bundle's key order; e.g. key issue with value 5
	 * gives <issue>5</issue>.
	 */
	public HttpRequestHelper setRequestBody(Bundle requestParams) {
		StringBuffer requestBody = new StringBuffer();
		for (String key : requestParams.keySet())
			requestBody.append(String.format("<%1$s>%2$s</%1$s>", key,
					requestParams.get(key)));
		mRequestBody = requestBody.toString();
		return this;
	}

	public HttpRequestHelper setAppendAuthInfo(boolean isAppendAuthInfo) {
		mAppendAuthInfo = isAppendAuthInfo;
		return this;
	}

	/**
	 * Callers attach their own child listeners here before sending, since sendRequest parses with
	 * this same root element's content handler.
	 */
	public Element getResponseElement() {
		return mResponseElement;
	}

	public void sendRequest() throws Exception {
		sendRequest(Service.getActive());
	}

	public void sendRequest(Service service) throws Exception {

		URL url = new URL(SERVICE_URL);
		HttpURLConnection connection = null;
		OutputStreamWriter writer = null;
		InputStream in = null;

		try {

			if (mIsSecureConnection)
				connection = (HttpsURLConnection) url.openConnection();
			else
				connection = (HttpURLConnection) url.openConnection();

			connection.setUseCaches(false);
			connection.setInstanceFollowRedirects(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type",
					"text/xml; charset=\"utf-8\"");
			connection.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ");
			connection.setRequestProperty("Accept","*/*");
			connection.setDoOutput(true);
			connection.setConnectTimeout(CONNECTION_CONNECT_TIMEOUT);
			connection.setReadTimeout(CONNECTION_READ_TIMEOUT);

			writer = new OutputStreamWriter(connection.getOutputStream(),
					"UTF-8");
			String body = String.format(getRequestTemplate(), mRequestType,
					getRequestBody(service));
			writer.write(body);
			// Closing the writer finishes the request body before the response is read. Setting it
			// to null stops the finally block from closing it a second time.
			writer.close();
			writer = null;

			in = connection.getInputStream();

			// The listeners registered in the constructor, plus any added through
			// getResponseElement, receive the parsed reply.
			Xml.parse(in, android.util.Xml.Encoding.UTF_8,
					mRootElement.getContentHandler());

		} finally {
			if (writer != null)
				try {
					writer.close();
				} catch (IOException e) {
					// nothing to recover from
				}
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					// nothing to recover from
				}
			if (connection != null)
				connection.disconnect();
		}

		// A zero code means success and the method returns normally.
		if (mResponseErrorCode != 0) {
			Log.e(TAG, mResponseErrorMessage + " (" + mResponseErrorCode
					+ ") on " + mRequestType);
			if (mResponseErrorCode == 203) {
				Log.e(TAG, "activation-number rejected");
			}
			if (mResponseErrorCode == 206) {
				Log.e(TAG, "device-id = " + GeneralInfo.getDeviceId());
			}

			// Only error 204 is retried, and only once: the nested call runs with mDeviceIdRetried
			// set. A second 204 therefore falls through to the final else and throws. If the retry
			// succeeds, no exception is thrown.
			if (mResponseErrorCode == 204 && !mDeviceIdRetried) {
				// device id rejected: regenerate it and retry the request once
				Log.e(TAG, "trying new device-id, current = "
						+ GeneralInfo.getDeviceId());
				int i = GeneralInfo.resetDeviceId(GAppBase.sInstance);
				// When resetDeviceId returns 5, stored data is cleared and the device is
				// authorized again before the retry.
				if (i == 5) {
					DataStorageHelper.clearAll();
					DeviceAuthorizationManager.authorize();
				}
				mDeviceIdRetried = true;
				try {
					sendRequest(service);
				} finally {
					// Reset even if the retry throws, so a later call on this instance may retry
					// again.
					mDeviceIdRetried = false;
				}
			} else if (mResponseErrorCode == 203
					&& "Unable to find activation".equals(mResponseErrorMessage)) {
				// Re-authorizes for the next request, but this call still fails with the original
				// error.
				fixActivation();
				throw new ResponseException(mResponseErrorCode,
						mResponseErrorMessage);
			} else {
				throw new ResponseException(mResponseErrorCode,
						mResponseErrorMessage);
			}
		}
	}

	/**
	 * Synchronized on this instance only, so calls from different helpers are not serialized
	 * against each other.
	 */
	private synchronized void fixActivation() throws Exception {		
		DeviceAuthorizationManager.authorize();
	}

	private String buildAuthInfo(Service service, String requestBody) {
		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append("<service-name>").append(service.getName())
				.append("</service-name>").append("<authentication>")
				.append("<user-name>").append(service.getUserName())
				.append("</user-name>").append("<activation-number>")
				.append(service.getActivationNumber())
				.append("</activation-number>").append("<client-number>")
				.append(GeneralInfo.getClientNumber())
				.append("</client-number>")
				.append(requestBody == null ? "" : requestBody)
				.append("</authentication>");
		return requestBuilder.toString();
	}

	/**
	 * Example: with auth appended and an active service, the result is service-name plus
	 * authentication elements followed by mRequestBody. With auth disabled or no service,
	 * mRequestBody is sent unchanged.
	 */
	private String getRequestBody(Service service) {
		if (!mAppendAuthInfo)
			return mRequestBody;

		return service == null ? mRequestBody : buildAuthInfo(service, "")
				+ mRequestBody;
	}

	/**
	 * Sends request to server with specified XML body
	 * 
	 * @throws IOException
	 * @throws ResponseException
	 */
	public static Document sendRequest(String requestType, String requestBody)
			throws IOException, ResponseException {
		URL url;
		Document responseDocument = null;
		HttpURLConnection connection = null;
		OutputStreamWriter writer = null;
		boolean isSuccess = false;
		InputStream in = null;

		try {
			// SERVICE_URL is read at call time, so the currently selected server is used.
			url = new URL(SERVICE_URL);
			if (SERVICE_URL.startsWith("https"))
				connection = (HttpsURLConnection) url.openConnection();
			else
				connection = (HttpURLConnection) url.openConnection();
			connection.setInstanceFollowRedirects(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type",
					"text/xml; charset=\"utf-8\"");
			connection.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ");
			connection.setRequestProperty("Accept","*/*");
			connection.setDoOutput(true);
			connection.setConnectTimeout(CONNECTION_CONNECT_TIMEOUT);
			connection.setReadTimeout(CONNECTION_READ_TIMEOUT);

			writer = new OutputStreamWriter(connection.getOutputStream(),
					"UTF-8");
			// requestBody is inserted as given; the overloads below build it with or without
			// credentials.
			String body = String.format(getRequestTemplate(), requestType,
					requestBody);
			writer.write(body);
			writer.close();
			writer = null;

			in = connection.getInputStream();

			responseDocument = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder().parse(in);
			isSuccess = true;
		} catch (IOException ioe) {
			// I/O failures reach the caller, while other failures, such as parser errors, are only
			// printed and make the method return null.
			throw ioe;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (writer != null)
				try {
					writer.close();
				} catch (IOException e) {
					// nothing to recover from
				}
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					// nothing to recover from
				}
			if (connection != null)
				connection.disconnect();
		}

		// The error check runs only after a successful parse, so a null return never comes from a
		// server error code.
		if (isSuccess) {
			checkForErrors(responseDocument);
			return responseDocument;
		} else {
			return null;
		}

	}

	/**
	 * Sends request to server with automatically added auth informatiom to
	 * specified XML body
	 * 
	 * @throws IOException
	 * @throws ResponseException
	 */
	public static Document sendRequest(String requestType)
			throws IOException, ResponseException {
		// Sends only the credentials; with no active service the request element is empty.
		Service service = Service.getActive();
		String requestBody = "";
		if (service != null) {
			requestBody = "<service-name>" + service.getName()
					+ "</service-name>" + "<authentication>"
					+ "<user-name>" + service.getUserName() + "</user-name>"
					+ "<activation-number>" + service.getActivationNumber()
					+ "</activation-number>" + "<client-number>"
					+ GeneralInfo.getClientNumber() + "</client-number>"
					+ "</authentication>";
		}
		return sendRequest(requestType, requestBody);
	}

	public static Document sendRequest(String requestType, String requestBody,
			boolean appendAuthenticationInfo) throws IOException,
			ResponseException {
		// Credentials are placed before requestBody, outside the authentication element, unlike
		// setExtendedAuthRequestBody.
		if (appendAuthenticationInfo) {
			Service service = Service.getActive();
			if (service != null) {
				requestBody = "<service-name>" + service.getName()
						+ "</service-name>" + "<authentication>"
						+ "<user-name>" + service.getUserName() + "</user-name>"
						+ "<activation-number>" + service.getActivationNumber()
						+ "</activation-number>" + "<client-number>"
						+ GeneralInfo.getClientNumber() + "</client-number>"
						+ "</authentication>" + requestBody;
			}
		}
		return sendRequest(requestType, requestBody);
	}

	/**
	 * A plain GET with no request body. Any failure is printed and rethrown, and the stream and
	 * connection are released in every case.
	 */
	public static void getContent(final String contentUrl,
			ContentHandler contentHandler) throws Exception {
		URL url = new URL(contentUrl);
		HttpURLConnection connection = null;
		InputStream in = null;

		try {
			// The plain cast also covers https URLs, because HttpsURLConnection is a subclass of
			// HttpURLConnection.
			connection = (HttpURLConnection) url.openConnection();
			connection.setInstanceFollowRedirects(true);
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(CONNECTION_CONNECT_TIMEOUT);
			connection.setReadTimeout(CONNECTION_READ_TIMEOUT);
			in = connection.getInputStream();

			
			Xml.parse(in, Xml.Encoding.UTF_8, contentHandler);
		} catch (Exception e) {  
			e.printStackTrace();
			throw e;
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
				}
			if (connection != null)
				connection.disconnect();
		}
	}

	private static void checkForErrors(Document responseXml)
			throws ResponseException {
		try {
			// A missing error-code is passed the default "0", which counts as success.
			int errorCode = Integer.parseInt(XmlHelper.getElementValue(
					responseXml, "error-code", "0"));
			String errorMessage = XmlHelper.getElementValue(responseXml,
					"error-message", "");
			if (errorCode != 0) {
				throw new ResponseException(errorCode, errorMessage);
			}
		} catch (ResponseException e) {
			throw e;
		} catch (Exception ex) {
			// A parsing failure, such as non-numeric error-code text, is only printed, so no
			// ResponseException is raised.
			ex.printStackTrace();
		}
	}

}
