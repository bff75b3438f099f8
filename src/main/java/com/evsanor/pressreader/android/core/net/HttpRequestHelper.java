/*
 * Sends XML requests to a delivery-queue server over HTTP POST, parses the replies, and offers
 * plain GET helpers for XML, text and files. A static table maps server names to endpoint URLs,
 * and the static initializer picks the global endpoint, switching to the test server in test mode.
 * Each instance wraps its request type in an envelope holding client info and optional service
 * authentication, posts it, and parses the reply with either SAX element listeners or an
 * XmlElement tree. Parsing adds server commands to a list shared by all instances and records an
 * error code. That code is then turned into a ResponseException, a device-id retry, or, on
 * success, a catalog reload command.
 */
package com.evsanor.pressreader.android.core.net;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.text.TextUtils;
import android.util.Xml;

import com.evsanor.pressreader.android.App;
import com.evsanor.pressreader.android.core.CacheManager;
import com.evsanor.pressreader.android.core.CatalogSync;
import com.evsanor.pressreader.android.core.ConnectivityChecker;
import com.evsanor.pressreader.android.core.Holder;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.SocialSync;
import com.evsanor.pressreader.android.core.catalog.Catalog;
import com.evsanor.pressreader.android.core.catalog.LanguageCodes;
import com.evsanor.pressreader.android.core.logging.AppLogger;
import com.evsanor.pressreader.android.core.utils.StreamUtils;
import com.evsanor.pressreader.android.core.util.XmlElement;
import com.evsanor.pressreader.android.core.util.XmlEscaper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import lombok.SneakyThrows;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;

/**
 * Keeps the state of one request. The parse results and error fields are filled during
 * postRequestWithTimeout and are read back by that same call.
 */
public final class HttpRequestHelper
{
	/**
	 * Keys are the names returned by getServerNames and accepted by setServerUrl. Because this is
	 * a HashMap, the order of the names is unspecified.
	 */
	private static final HashMap<String, String> serverUrls = new HashMap<String, String>();

	/**
	 * Global endpoint shared by every instance. Posts use it when given an empty URL, and
	 * createSignature always signs against it.
	 */
	private static String serverUrl;
	private String requestType;

	/**
	 * Goes after the service XML inside the request element, and is the whole body when no
	 * authentication is added. It is inserted as raw markup and is not escaped here.
	 */
	public String extraXml = "";
	/**
	 * When false, the service validity check is skipped and buildServiceXml leaves out the
	 * authentication block.
	 */
	public boolean validateService = true;
	/**
	 * When false, the envelope has no client-info element and only the request is sent.
	 */
	boolean useClientInfo = true;

	/**
	 * Used only by the SAX path; left null when useTreeParser is set.
	 */
	private RootElement rootElement;
	/**
	 * Public so callers can attach their own SAX listeners to the response before posting.
	 */
	public Element responseElement;
	/**
	 * Used only by the tree path. responseNode points into this tree once a response element has
	 * been parsed.
	 */
	private XmlElement document;
	public XmlElement responseNode;

	/**
	 * Zero means success. In SAX mode with ignoreErrors, no listener ever sets it, so it stays 0
	 * and no ResponseException is thrown.
	 */
	private int errorCode;
	private String errorMessage;

	private boolean useTreeParser;

	public static class InvalidResponseException extends Exception
	{
	}

	/**
	 * Carries the server's numeric error code. getMessage returns the server's error-message text,
	 * which is null when the reply had none.
	 */
	public static class ResponseException extends Exception
	{
		public final int errorCode;
		private final String errorMessage;

		public ResponseException(int code, String message)
		{
			errorCode = code;
			errorMessage = message;
		}

		@Override
		public String getMessage()
		{
			return errorMessage;
		}
	}

	/**
	 * Runs on the first use of the class and needs App.instance to exist already. An unknown
	 * test-server name leaves Productive selected, because setServerUrl ignores keys that have no
	 * URL.
	 */
	static
	{
		// The productive server is the app's server setting (res/values/strings.xml), as for the current requests.
		serverUrls.put("Productive", App.instance.getString(com.evsanor.pressreader.android.R.string.productive_server_path) + "epaper/services/deliveryqueue.ashx");
		serverUrls.put("test/alpha", "https://secure.service.example/test/alpha/services/DeliveryQueue.ashx");
		serverUrls.put("test/alpha_test", "https://secure.service.example/test/alpha_test/services/DeliveryQueue.ashx");
		serverUrls.put("test/21", "https://www.portal.example/test/portal21/services/DeliveryQueue.ashx");
		serverUrls.put("test/beta", "http://www.portal.example/test/beta-dq/services/deliveryqueue.ashx");
		serverUrls.put("test/qa", "https://secure.service.example/test/qa/services/DeliveryQueue.ashx");
		setServerUrl("Productive");
		if (App.instance.getSettings().isTestMode())
			setServerUrl(App.instance.getSettings().getTestServer());
	}
	
	/**
	 * A missing key or an empty URL keeps the current endpoint unchanged rather than clearing it.
	 */
	public static void setServerUrl(String urlKey)
	{
		String url = serverUrls.get(urlKey);
		if (!TextUtils.isEmpty(url))
			serverUrl = url;
	}

	/**
	 * A service's own non-empty URL takes precedence over the global endpoint.
	 */
	public static String getServerUrl(Service service)
	{
		if (service != null && !TextUtils.isEmpty(service.getServerUrl()))
			return service.getServerUrl();

		return serverUrl;
	}

	public static void useDefaultServer()
	{
		setServerUrl("Productive");
	}

	public static String[] getServerNames()
	{
		String[] names = new String[serverUrls.size()];

		int i = 0;
		for (String name : serverUrls.keySet())
			names[i++] = name;

		return names;
	}

	/**
	 * Builds a SAX parser that does check errors.
	 */
	public HttpRequestHelper(String type)
	{
		this(type, false, false);
	}

	/**
	 * An empty or null type is rejected. With the tree parser, ignoreErrors has no effect, since
	 * parseCommands always reads the error fields.
	 */
	public HttpRequestHelper(String type, boolean ignoreErrors, boolean useTreeParser)
	{
		if (TextUtils.isEmpty(type))
			throw new NullPointerException();

		requestType = type;

		this.useTreeParser = useTreeParser;

		if (this.useTreeParser)
		{
			document = new XmlElement();
		}
		else
		{
			rootElement = new RootElement("nd");
			Element commandElement = rootElement.getChild("command");
			// Shares the current Command between the start listener and the data listener. Each
			// command element replaces it, so data text lands on the most recent command.
			final Holder commandHolder = new Holder<Command>();
			
			commandElement.setStartElementListener(new StartElementListener()
			{
				public final void start(Attributes attributes)
				{
					commandHolder.value = new Command();
					((Command) commandHolder.value).type = Command.CommandType.valueOf(attributes.getValue("name"));
					commands.add(((Command) commandHolder.value));
				}
			});
			
			Element dataElement = commandElement.getChild("data");
			dataElement.setEndTextElementListener(new EndTextElementListener()
			{
				public final void end(String text)
				{
					((Command) commandHolder.value).data = text;
				}
			});
			
			responseElement = rootElement.getChild("response");
			
			if (!ignoreErrors)
			{
				// Resets the error fields at each response element, so an error from an earlier
				// post on this instance (for example before a device-id retry) does not carry
				// over.
				responseElement.setStartElementListener(new StartElementListener()
				{
					public final void start(Attributes attributes)
					{
						errorCode = 0;
						errorMessage = null;
					}
				});

				Element errorCodeElement = responseElement.getChild("error-code");
				
				errorCodeElement.setEndTextElementListener(new EndTextElementListener()
				{
					public final void end(String text)
					{
						// Non-numeric text throws NumberFormatException out of the parse.
						errorCode = Integer.parseInt(text);
					}
				});

				Element errorMessageElement = responseElement.getChild("error-message");
				
				errorMessageElement.setEndTextElementListener(new EndTextElementListener()
				{
					public final void end(String text)
					{
						errorMessage = text;
					}
				});
			}
		}
	}

	/**
	 * The byte argument only selects this overload; the result ignores errors and uses the SAX
	 * parser.
	 */
	public HttpRequestHelper(String type, byte t)
	{
		this(type, true, false);
	}

	public final static class Command
	{
		public CommandType		type;
		public String			data;

		public enum CommandType
		{
			Alert,
			reload_catalog,
			ReloadCatalog,
			Action
		}
	}

	/**
	 * Static, so commands from every request build up here until a caller or handleReloadCommands
	 * removes them.
	 */
	private final static List<Command> commands = new LinkedList<Command>();

	/**
	 * Returns the live shared list, not a copy.
	 */
	public static List<Command> getCommands()
	{
		return HttpRequestHelper.commands;
	}

	/**
	 * Formats in two stages. This pass fills in the escaped client fields and turns %%s into %s,
	 * leaving two slots that callers fill with the request type and body. Neither of those two
	 * values is escaped.
	 */
	private String buildXmlTemplate()
	{
		final String serviceName = App.instance.clientInfo.defaultServiceName;

		return useClientInfo
				? String.format("<?xml version='1.0' encoding='UTF-8'?>"
					+ "<nd version='1.0'><client-info>"
					+ "<software>NewsAppAndroid</software>"
					+ "<version>%s</version>"
					+ "<app-version>%s</app-version>"
					+ "<client-type>PC</client-type>"
					+ "<client-subtype>Tablet</client-subtype>"
					+ "<system-manufacturer>%s</system-manufacturer>"
					+ "<system-model>%s</system-model>"
					+ "<installkey1>%s</installkey1>"
					+ "<client-locale-language>%s</client-locale-language>"
					+ "<client-locale-country>%s</client-locale-country>"
					+ "<client-locale-variant>%s</client-locale-variant>"
					+ "<application-id>%s</application-id>"
					+ "<default-service-name>%s</default-service-name>"
					+ "<device-token>%s</device-token>"
					+ "</client-info><request id='0' type='%%s'>%%s</request></nd>",
					XmlEscaper.escape(App.instance.clientInfo.version),
					XmlEscaper.escape(App.instance.clientInfo.appVersion),
					XmlEscaper.escape(App.instance.clientInfo.manufacturer),
					XmlEscaper.escape(App.instance.clientInfo.model),
					XmlEscaper.escape(App.instance.clientInfo.installKey),
					XmlEscaper.escape(LanguageCodes.normalize(Locale.getDefault().getLanguage())),
					XmlEscaper.escape(Locale.getDefault().getCountry()),
					XmlEscaper.escape(Locale.getDefault().getVariant()),
					XmlEscaper.escape(App.instance.getPackageName()),
					XmlEscaper.escape(serviceName),
					XmlEscaper.escape(App.instance.getSettings().deviceToken))
				: "<?xml version='1.0' encoding='UTF-8'?>"
					+ "<nd version='1.0'><request id='0' type='%s'>%s</request></nd>";
	}

	/**
	 * Builds the same body that a post would send and signs it together with the global endpoint,
	 * not any URL specific to the service.
	 */
	public final String createSignature(Service service)
	{
		String requestData = String.format(buildXmlTemplate(), requestType, buildServiceXml(service));
		return StreamUtils.sign(serverUrl + requestData);
	}

	public final void sendToDefaultServer(Service service)
	{
		postRequest(service, getServerUrl(service));
	}

	public final void postRequest(Service service, String serverUrl)
	{
		// Timeout of 30 seconds, used for both connecting and reading.
		postRequestWithTimeout(service, serverUrl, 30 * 1000);
	}

	@SneakyThrows
	public final void postRequestWithTimeout(Service service, String serverUrl, int timeout)
	{
		// Both checks fail before any connection is opened.
		if (!ConnectivityChecker.isConnected())
			throw new IOException("No network connection");

		if (validateService && service != null && !service.valid)
			throw new IllegalArgumentException("Service is not valid");

		if (TextUtils.isEmpty(serverUrl))
			serverUrl = HttpRequestHelper.serverUrl;

		URL serverUrlObject = new URL(serverUrl);

		HttpURLConnection connection = null;
		InputStream inputStream = null;
		
		try
		{		
			connection = (HttpURLConnection) serverUrlObject.openConnection();
			
			connection.setUseCaches(false);
			connection.setInstanceFollowRedirects(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
			connection.setDoOutput(true);
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setRequestProperty("User-Agent", String.format("NewsApp/%s (Android; %s; %s)", App.instance.clientInfo.version,
					App.instance.clientInfo.osVersion, App.instance.clientInfo.appVersion));
			
			String requestData;
			OutputStream outputStream = connection.getOutputStream();
			
			try
			{
				OutputStreamWriter writer = new OutputStreamWriter(outputStream, "UTF-8");
								
				try
				{				
					// Kept in requestData so the test-mode log below can show exactly what was
					// sent.
					requestData = String.format(buildXmlTemplate(), requestType, buildServiceXml(service));
					writer.write(requestData);
				}
				finally
				{
					writer.close();
				}
			}
			finally
			{
				outputStream.close();
			}
			
			// the request carries credentials, so it is only logged in test mode
			if (App.instance.getSettings().isTestMode())
				AppLogger.info("DeliveryQueue", requestType + "@" + serverUrl + " [RQ]: " + requestData);
			
			long startedAt = System.currentTimeMillis();

			// For HTTP error statuses, HttpURLConnection throws an IOException here, so the
			// service is not marked valid and no parsing happens.
			inputStream = connection.getInputStream();

			// The service is marked valid as soon as a response arrives, before any error code is
			// read; the error handling below may set it back to invalid.
			if (service != null)
			{
				service.lastUpdated = System.currentTimeMillis();
				service.valid = true;
			}

			// In test mode, the whole reply is read into memory so it can be logged, then parsed
			// from the string. Lines are joined without their line breaks.
			if (App.instance.getSettings().isTestMode())
			{
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

				try
				{
					StringBuilder sb = new StringBuilder();
					String line;
					while ((line = reader.readLine()) != null)
						sb.append(line);

					String responseStr = sb.toString();
					reader.close();

					AppLogger.info("DeliveryQueue", requestType + "@" + serverUrl + " (wc:" + connection.getHeaderFields().get("wc") + "), " + (System.currentTimeMillis() - startedAt) + "ms" + ", [RS]: "
							+ responseStr);

					if (useTreeParser)
					{
						document.parse(new StringReader(responseStr));
						parseCommands();
					}
					else
					{
						Xml.parse(responseStr, rootElement.getContentHandler());
					}
				}
				finally
				{
					if (reader != null)
						reader.close();
				}
			}
			else
			{
				if (useTreeParser)
				{
					document.parse(inputStream);

					parseCommands();
				}
				else
				{
					Xml.parse(inputStream, Xml.Encoding.UTF_8, rootElement.getContentHandler());
				}
			}
		}
		finally
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (IOException e)
				{
				}
			}

			if (connection != null)
				connection.disconnect();
		}

		// Handled only after the stream and connection are closed.
		if (errorCode != 0)
		{
			AppLogger.debug("HttpRequestHelper", errorMessage + " (" + errorCode + ") on " + requestType);

			// Codes 203, 204 and 206 each invalidate the service and clear all sessions. Only 204
			// then goes on to the retry below; every other nonzero code throws.
			if (service != null && (errorCode == 203 || errorCode == 204 || errorCode == 206))
			{
				service.valid = false;
				App.instance.getSessions().clear();
			}

			// invalid device-id
			if (errorCode == 204)
			{
				AppLogger.debug("HttpRequestHelper", "trying new device-id, current = " + App.instance.clientInfo.deviceId);

				// deviceAttempts is the device id's source (DeviceIdentifier.deviceIdAlgorithm: 1 phone, 3 Android id, 5 random), at most 5. A retry happens only below 5. If the resolved source comes
				// back as exactly 5, caches, catalog, service and social data are reset before
				// resending.
				int previousAttempts = App.instance.clientInfo.getDeviceIdAlgorithm();
				// Example: with a previous value of 3, a resolve returning 5 resets the data and
				// resends, and one returning 3 throws. With a previous value of 5, it throws at
				// once.
				if (previousAttempts < 5)
				{
					int deviceAttempts = App.instance.clientInfo.resolveDeviceId();
					// A stored id comes back unchanged: resending it would get 204 again, without end.
					if (deviceAttempts == previousAttempts)
						throw new ResponseException(errorCode, errorMessage);

					if (deviceAttempts == 5)
					{
						CacheManager.clear();
						CatalogSync.refresh();
						if (service != null)
							service.invalidate(true);

						SocialSync.sync();
					}

					// Waits half a second, then resends through getServerUrl(service), not the URL
					// passed to this call. When the retry returns, this call also goes on to
					// handleReloadCommands.
					Thread.sleep(500);
					sendToDefaultServer(service);
				}
				else
				{
					throw new ResponseException(errorCode, errorMessage);
				}
			}
			else
			{
				throw new ResponseException(errorCode, errorMessage);
			}
		}

		// Reached only when there was no error code, or after a device-id retry that succeeded.
		handleReloadCommands(service);
	}

	/**
	 * Looks only at the direct children of the parsed document. A command's data is the text of
	 * its first child element. Unlike the SAX path, this does not reset the error fields before
	 * reading them.
	 */
	private void parseCommands()
	{
		for (XmlElement e : document.children)
		{
			if (e.name.equals("command"))
			{
				Command c = new Command();
				c.type = Command.CommandType.valueOf(e.getAttribute("name"));
				c.data = e.children.get(0).text;
				commands.add(c);
			}
			else if (e.name.equals("response"))
			{
				responseNode = e;
				if (responseNode.hasChild("error-code"))
					errorCode = Integer.parseInt(responseNode.getChild("error-code").text);

				if (responseNode.hasChild("error-message"))
					errorMessage = responseNode.getChild("error-message").text;
			}
		}
	}

	/**
	 * Handles at most one reload per call: it reloads the catalog for the first reload command (in
	 * either spelling), removes it and returns. Later reload commands and all other types stay in
	 * the shared list.
	 */
	private static void handleReloadCommands(Service currentService)
	{
		if (commands.size() == 0)
			return;

		// Iterates over a copy so that removing the command from the shared list does not disturb
		// the loop.
		List<Command> listCopy = new LinkedList<Command>(commands);
		for (Command command : listCopy)
		{
			if (command.type == Command.CommandType.reload_catalog || command.type == Command.CommandType.ReloadCatalog)
			{
				Catalog.forService(currentService).reload();
				commands.remove(command);
				return;
			}
		}
	}

	/**
	 * Locale.US makes %d print ASCII digits. The activation number is inserted without escaping,
	 * and the final empty argument fills the slot inside the authentication element.
	 */
	private String buildServiceXml(Service service)
	{
		if (!validateService)
			return extraXml;

		if (service == null)
			return extraXml;

		String serviceXml = String.format(Locale.US,
				"<service-name>%s</service-name>"
				+ "<authentication>"
				+ "<user-name>%s</user-name>"
				+ "<activation-number>%s</activation-number>"
				+ "<client-number>%d</client-number>"
				+ "%s"
				+ "</authentication>",
				XmlEscaper.escape(service.getName()),
				XmlEscaper.escape(service.getUserName()),
				service.getActivationNumber(),
				App.instance.clientInfo.clientNumber(), "");
		return serviceXml + extraXml;
	}

	/**
	 * Returns a GET connection that is not yet connected, with 30-second timeouts that follow
	 * redirects.
	 */
	private static HttpURLConnection openGetConnection(String url) throws IOException
	{
		URL urlObject = new URL(url);
		HttpURLConnection connection = (HttpURLConnection) urlObject.openConnection();
		connection.setInstanceFollowRedirects(true);
		connection.setConnectTimeout(30 * 1000);
		connection.setReadTimeout(30 * 1000);
		connection.setRequestMethod("GET");
	
		return connection;
	}

	/**
	 * Errors raised while reading or parsing are printed and swallowed. Only failures from
	 * building or opening the connection reach the caller. The HTTP status is not checked before
	 * parsing.
	 */
	public static void fetchXml(String url, ContentHandler contentHandler) throws IOException
	{
		HttpURLConnection connection = openGetConnection(url);
		InputStream inputStream = null;

		try
		{
			try
			{
				inputStream = connection.getInputStream();

				if (App.instance.getSettings().isTestMode())
				{
					BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

					StringBuilder sb = new StringBuilder();
					String line;
					while ((line = reader.readLine()) != null)
						sb.append(line);

					String responseStr = sb.toString();

					AppLogger.info("DeliveryQueue", url + "->\n" + responseStr);

					Xml.parse(responseStr, contentHandler);
				}
				else
				{
					Xml.parse(inputStream, Xml.Encoding.UTF_8, contentHandler);
				}
			}
			finally
			{
				if (inputStream != null)
				{
					try
					{
						inputStream.close();
					}
					catch (IOException e)
					{
					}
				}

				if (connection != null)
					connection.disconnect();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for any status other than 200 and for any error, with the error printed.
	 */
	public static String fetchText(String url)
	{
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		try
		{
			connection = openGetConnection(url);

			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			
			inputStream = connection.getInputStream();
			
			return StreamUtils.readAll(inputStream).toString();
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
		finally
		{
			StreamUtils.closeQuietly(inputStream);
			
			if (connection != null)
				connection.disconnect();
		}
		return null;
	}

	/**
	 * Returns true only when the status is 200 and the copy finished without throwing. Any other
	 * outcome returns false and prints the error.
	 */
	public static boolean downloadFile(String url, File file)
	{
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		try
		{
			connection = openGetConnection(url);

			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return false;
			
			inputStream = connection.getInputStream();
			StreamUtils.copyToFile(inputStream, file.getAbsolutePath());
			return true;
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
		finally
		{
			StreamUtils.closeQuietly(inputStream);
			
			if (connection != null)
				connection.disconnect();
		}
		return false;
	}
}
