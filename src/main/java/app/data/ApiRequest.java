/*
 * Sends XML command requests to the service server over HTTP POST and parses the XML replies, and
 * also offers GET helpers that download a file or stream content into a caller's SAX handler.
 * Shared static state includes the server pool, which is picked once at class load, and a map of
 * server URLs looked up by serverKey. It also includes a queue of server-pushed commands, and
 * every access to that queue in this file synchronizes on the list itself. A caller builds an
 * ApiRequest, choosing either the tree parser or the SAX element listeners, then calls request or
 * executeRequest. That call fills the client-info template, posts it, parses the reply into
 * errorCode, errorMessage and responseNode, and turns error codes into exceptions or bus events.
 * On the default server list, connection failures are retried once the pool reports it is ready,
 * and a queued ReloadCatalog command triggers a forced catalog refresh after the request.
 */
package app.data;

import android.net.TrafficStats;
import android.sax.Element;
import android.sax.RootElement;
import android.text.TextUtils;
import android.util.Xml;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.exception.DeviceLimitException;
import com.evsanor.pressreader.android.core.net.exception.ResponseException;
import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice;

import app.article.AttributeStartListener;
import app.bus.EventBus;
import app.cache.file.IoUtils;
import catalog3.CatalogManager;
import catalog3.Language;
import app.client.EntryKeyReader;
import app.di5.AppContainer;
import app.events.ServiceKeyedEvent;
import app.events.ServiceKeyedStatusEvent;
import app.info.JobState;
import app.library.IntTextListener;
import app.library.ParsingTextListener;
import logging.Logger;
import app.text.util.DeviceInfo;
import app.ui.callbacks.StartupFlags;
import app.ui2.MutableRef;
import app.ui2.NetworkUtils;
import app.xml.XmlNode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

import javax.net.ssl.SSLException;

import org.xml.sax.ContentHandler;

/**
 * Instance fields hold the template switches and parse results of one request; static fields are
 * process-wide and shared by every request and thread.
 */
public final class ApiRequest {
    /**
     * Key into serverUrls used by getServerUrl and by the server-switch log lines in
     * executeRequest.
     */
    public static String serverKey;
    /**
     * The constructor unboxes this, so it must be assigned before any ApiRequest is built; when
     * true, construction is refused.
     */
    public static Boolean isInstantApp;
    public static final JobState serverPool;
    static {
        // Evaluated once, when the class is initialized, so a later change of
        // StartupFlags.initialized does not swap the pool.
        if (StartupFlags.initialized.get()) {
            serverPool = new EntryKeyReader();
        } else {
            serverPool = new SecondaryServerPool();
        }
    }
    /**
     * Maps server name to URL; getServerNames returns its keys and getServerUrl reads the entry
     * under serverKey.
     */
    public static final HashMap<String, String> serverUrls = new HashMap<>();
    /**
     * Command objects appended by parseCommands; executeRequest removes one ReloadCatalog entry
     * per call.
     */
    public static final LinkedList pendingCommands = new LinkedList<>();
    public final String command;
    /** The command name (the request's type attribute), as the auth ticket cache key reads it. */
    public final String name;
    /**
     * Created only on the local-parser path; parseCommands walks its top-level children.
     */
    public XmlNode localResponseNode;
    public final boolean useLocalParser;
    /**
     * Set only on the SAX path and left null on the local-parser path.
     */
    public RootElement rootElement;
    public Element responseElement;
    public XmlNode responseNode;
    /**
     * Zero means success; filled by IntTextListener on the SAX path or by parseCommands, and
     * checked by executeRequest after parsing.
     */
    public int errorCode;
    public String errorMessage;
    public String fallbackContent;
    /**
     * When false, or when the service is null, buildServiceInfo sends only fallbackContent without
     * the authentication block.
     */
    public boolean hasActivation;
    /**
     * When false, buildClientInfoXml returns the bare request template without the client-info
     * element.
     */
    public boolean includeClientInfo;
    /** Registration and unregister requests set this false: their responses are never cached. */
    public boolean cacheable = true;
    /**
     * Handed to DeviceLimitException when the server answers with code 201 or 202.
     */
    public final ArrayList<AccountDevice> accountDevices;
    public String deviceLimitMessage;
    /**
     * Returns an unconnected GET connection wrapped by Firebase Performance instrumentation, with
     * redirects followed and 30 s connect and read timeouts; reading the response code or stream
     * performs the request.
     */
    public static HttpURLConnection openGetConnection(String serverUrl) throws IOException {

        HttpURLConnection localHttpURLConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument((new URL(serverUrl)).openConnection());
        localHttpURLConnection.setInstanceFollowRedirects(true);
        localHttpURLConnection.setConnectTimeout(30000);
        localHttpURLConnection.setReadTimeout(30000);
        localHttpURLConnection.setRequestMethod("GET");
        return localHttpURLConnection;
    }
    /**
     * Returns true only for status 200 with a finished copy. Exceptions are logged and swallowed,
     * and any other status returns false.
     */
    public static boolean downloadContent(Service service, File destinationFile, String serverUrl) {
        HttpURLConnection urlConnection = null;
        boolean created = false;
        InputStream dataInput = null;
        try {
            urlConnection = ApiRequest.openGetConnection(serverUrl);
            if (urlConnection.getResponseCode() == 200) {
                dataInput = urlConnection.getInputStream();
                IoUtils.copyToFile(dataInput, destinationFile.getAbsolutePath());
                if (service != null) {
                    // Marks the service as having just talked to a server, the same field
                    // executeRequest updates.
                    service.lastRequestTime = System.currentTimeMillis();
                }
                created = true;
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            Logger.tree.tag("HttpRequestHelper");
            Logger.tree.error(e, ("downloadContent failed from ") + serverUrl);
            return false;
        } finally {
            // created is set right before return true, and this finally still runs after that
            // return, so the guard keeps a completed download and deletes a partial or failed one.
            if (!created) {
                destinationFile.delete();
            }
            IoUtils.closeQuietly(dataInput);
            if (null != urlConnection) {
                urlConnection.disconnect();
            }
        }
    }
    /**
     * Copies the queue under its lock, so callers iterate the snapshot without holding the lock
     * while the original is changed, as executeRequest does.
     */
    public static ArrayList getPendingCommands() {

        LinkedList localLinkedList = ApiRequest.pendingCommands;
        synchronized (localLinkedList) {
            return new ArrayList(ApiRequest.pendingCommands);
        }
    }
    /**
     * Both name and command hold the command string; the local-parser path builds an empty
     * XmlNode, while the SAX path wires listeners under the nd root for command and response
     * elements.
     */
    public ApiRequest(String command, boolean isLocalParser) {
        this.name = command;
        this.fallbackContent = "";
        this.hasActivation = true;
        this.includeClientInfo = true;
        this.accountDevices = new ArrayList<>();
        this.deviceLimitMessage = null;
        if (ApiRequest.isInstantApp) {
            throw new RuntimeException("Not supported for instant apps");
        }
        if (TextUtils.isEmpty(command)) {
            throw null;
        }
        this.command = command;
        this.useLocalParser = isLocalParser;
        // Returning here skips all listener wiring, so rootElement and responseElement stay null
        // for local-parser requests.
        if (isLocalParser) {
            this.localResponseNode = new XmlNode();
            return;
        }
        this.rootElement = new RootElement("nd");
        Element child = this.rootElement.getChild("command");
        // One MutableRef per request, shared by the start listener on command and the text
        // listener on its data child, so data text is tied to the command element it sits in.
        MutableRef commandRef = new MutableRef();
        child.setStartElementListener(new ItemStartListener(commandRef));
        child.getChild("data").setEndTextElementListener(new TextValueListener(0, commandRef));
        this.responseElement = this.rootElement.getChild("response");
        // Every response listener receives this request, so values parsed from the response
        // element land in its fields.
        this.responseElement.setStartElementListener(new ResetListener(this));
        this.responseElement.getChild("error-code").setEndTextElementListener(new IntTextListener(1, this));
        this.responseElement.getChild("error-message").setEndTextElementListener(new ParsingTextListener(1, this));
        this.responseElement.getChild("user-activations").getChild("activation").setStartElementListener(new AttributeStartListener(1, this));
        this.responseElement.getChild("user-activations").getChild("user-name").setTextElementListener(new TitleListener(this));
    }
    /**
     * Streams a GET response into the caller's handler as UTF-8, or, with logging enabled, reads
     * the whole body first to log it. Read and parse failures are logged and swallowed; only
     * errors from openGetConnection reach the caller.
     */
    public static void parseContent(String serverUrl, ContentHandler handler) throws IOException {
        HttpURLConnection urlConnection = ApiRequest.openGetConnection(serverUrl);
        InputStream dataStream = null;
        try {
            try {
                InputStream bufferedInputStream = urlConnection.getInputStream();
                dataStream = bufferedInputStream;
                if (AppContainer.getInstance().getUserSettings().isLoggingEnabled()) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(dataStream));
                    StringBuilder builder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) builder.append(line);
                    String content = builder.toString();
                    Logger.tree.tag("HttpRequestHelper");
                    Logger.tree.debug(serverUrl + "->\n" + content);
                    Xml.parse(content, handler);
                } else {
                    Xml.parse(dataStream, Xml.Encoding.UTF_8, handler);
                }
            } catch (Exception e) {
                Logger.tree.tag("HttpRequestHelper");
                Logger.tree.error(e, "getContent failed from " + serverUrl);
            }
        } finally {
            if (dataStream != null) {
                try {
                    dataStream.close();
                } catch (IOException ex) {
                    Logger.log(ex);
                }
            }
            urlConnection.disconnect();
        }
    }
    /** The key services are grouped by when their servers are checked: the server URL they use. */
    public static String serviceKey(Service service) {
        return getServerUrl(service);
    }

    /**
     * A non-empty URL on the service wins. Otherwise the call blocks while the pool reports it is
     * running, waking on notify or every 60 s to recheck, and logging interruptions without
     * leaving the loop. It then lets the pool resolve the URL stored under serverKey.
     */
    public static String getServerUrl(Service service) {
        if ((service != null) && (!TextUtils.isEmpty(service.getServerUrl()))) {
            return service.getServerUrl();
        }
        JobState jobState = ApiRequest.serverPool;
        synchronized (jobState) {
            while (jobState.isRunning()) {
                try {
                    // wait releases the pool's monitor, so whatever ends the running state can
                    // take that lock meanwhile.
                    jobState.wait(60000L);
                } catch (InterruptedException ex) {
                    Logger.log(ex);
                }
            }
        }

        return jobState.resolveServerUrl(serverUrls.get(serverKey));

    }
    /**
     * Key order follows HashMap iteration, not the order servers were added.
     */
    public static String[] getServerNames() {
        String[] items = new String[serverUrls.size()];
        int index = 0;
        for (String key : serverUrls.keySet()) {
            items[index] = key;
            index++;
        }
        return items;
    }
    /**
     * Null or empty text comes back unchanged; otherwise HTML escaping makes it safe to sit inside
     * an XML element, for example a&b becomes a&amp;b.
     */
    public static String encodeText(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return TextUtils.htmlEncode(text);
    }

    /** The request template (command, then the service block), filled as executeRequest does. */
    public final String getFormat() {
        return buildClientInfoXml();
    }

    /** The service block of the request body for the service. */
    public final String getParameters(Service service) {
        return buildServiceInfo(service);
    }

    /**
     * Builds the service-name and authentication XML and appends fallbackContent. The activation
     * number is inserted without escaping, and Locale.US keeps the client number in ASCII digits.
     */
    public final String buildServiceInfo(Service service) {
        if (this.hasActivation && service != null) {
            return String.format(
                    Locale.US,
                    "<service-name>%s</service-name><authentication><user-name>%s</user-name><activation-number>%s</activation-number><client-number>%d</client-number></authentication>",
                    new Object[] {
                            encodeText(service.getName()),
                            encodeText(service.getUserName()),
                            service.getActivationNumber(),
                            AppContainer.getInstance().generalInfo.getClientNumber()
                    }) + this.fallbackContent;
        }
        return this.fallbackContent;
    }
    /**
     * Returns a format string rather than final XML. The client values are substituted now, and
     * each %%s becomes %s, leaving two placeholders for the command name and the service block.
     * With version 5.0 the result contains a version element of 5.0 followed by a request element
     * whose type and body are both %s.
     */
    public final String buildClientInfoXml() {
        String defaultServiceName = AppContainer.getInstance().generalInfo.defaultServiceName;
        AppContainer.getInstance().getAppConfiguration().getClass();
        if (this.includeClientInfo) {
            return String.format(
                    "<?xml version='1.0' encoding='UTF-8'?><nd version='1.0'><client-info><software>PRAndroid</software><version>%s</version><app-version>%s</app-version><client-type>PC</client-type><client-subtype>%s</client-subtype><system-manufacturer>%s</system-manufacturer><system-model>%s</system-model><system-platform>%s</system-platform><installkey1>%s</installkey1><client-locale-language>%s</client-locale-language><client-locale-country>%s</client-locale-country><client-locale-variant>%s</client-locale-variant><application-id>%s</application-id><default-service-name>%s</default-service-name><device-token>%s</device-token></client-info><request id='0' type='%%s'>%%s</request></nd>",
                    encodeText(AppContainer.getInstance().generalInfo.appVersion),
                    encodeText(AppContainer.getInstance().generalInfo.appVersion),
                    encodeText(DeviceInfo.isTablet() ? "AndroidTablet" : "AndroidPhone"),
                    encodeText(AppContainer.getInstance().generalInfo.manufacturer),
                    encodeText(AppContainer.getInstance().generalInfo.model),
                    encodeText(AppContainer.getInstance().generalInfo.platform),
                    encodeText(AppContainer.getInstance().generalInfo.installKey),
                    encodeText(Language.normalizeCode(Locale.getDefault().getLanguage())),
                    encodeText(Locale.getDefault().getCountry()),
                    encodeText(Locale.getDefault().getVariant()),
                    encodeText(AppContainer.getInstance().appContext.getPackageName()),
                    encodeText(defaultServiceName),
                    encodeText(AppContainer.getInstance().getUserSettings().getPushId())
            );
        }
        return "<?xml version='1.0' encoding='UTF-8'?><nd version='1.0'><request id='0' type='%s'>%s</request></nd>";
    }
    /**
     * Each command child becomes a queued Command, with its type from the name attribute and its
     * value from the text of its first child, so a command node needs at least one child. A
     * response child becomes responseNode, with its error code parsed by Integer.parseInt, which
     * throws on non-numeric text. Other tags are ignored.
     */
    public final void parseCommands() {
        for (XmlNode node : this.localResponseNode.children) {

            if (node.tag.equals("command")) {

                Command command = new Command();
                command.setType(node.getAttribute("name"));
                command.value = node.children.get(0).text;
                // The append is done under the list's lock, like every other queue access in this
                // file.
                LinkedList linkedList = ApiRequest.pendingCommands;
                synchronized (linkedList) {
                    ApiRequest.pendingCommands.add(command);
                }

            } else if (node.tag.equals("response")) {

                responseNode = node;
                if (responseNode.childIndex.containsKey("error-code")) {
                    String extractedText = responseNode.getChild("error-code").text;
                    errorCode = Integer.parseInt(extractedText);
                }
                if (responseNode.childIndex.containsKey("error-message")) {
                    errorMessage = responseNode.getChild("error-message").text;
                }
            }
        }
    }

    /**
     * Uses 30 s connect and read timeouts and the default server when serverUrl is empty.
     */
    public final void request(Service hostService, String serverUrl) throws Exception {
        this.executeRequest(hostService, serverUrl, 30000, 30000);
    }
    /**
     * Throws IOException when offline. Otherwise it posts the filled template, parses the reply
     * with the parser chosen at construction, and then maps errorCode to an exception or event. It
     * finishes by handling at most one queued ReloadCatalog command.
     */
    public final void executeRequest(Service hostService, String overrideUrl, int connectTimeout, int readTimeout) throws Exception {
        String commandText = this.command;
        // Attributes this thread's socket traffic to tag 1 in Android network statistics.
        TrafficStats.setThreadStatsTag(1);
        if (!NetworkUtils.isConnected()) {
            throw new IOException("No network connection");
        }
        // An empty override goes through getServerUrl, which may block while the server pool is
        // running.
        String resolvedUrl = TextUtils.isEmpty(overrideUrl) ? ApiRequest.getServerUrl(hostService) : overrideUrl;
        URL serverAddress = new URL(resolvedUrl);

        HttpURLConnection urlConnection = null;
        InputStream activeStream = null;
        try {
            urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(serverAddress.openConnection());
            urlConnection.setUseCaches(false);
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            urlConnection.setDoOutput(true);
            urlConnection.setConnectTimeout(connectTimeout);
            urlConnection.setReadTimeout(readTimeout);

            String deviceIdentifier = AppContainer.getInstance().generalInfo != null ? AppContainer.getInstance().generalInfo.userAgent : "";

            urlConnection.setRequestProperty("User-Agent", deviceIdentifier);
            String requestTemplate;
            // Closing the writer at the end of this block completes the POST body before
            // getInputStream reads the reply.
            try (OutputStream reqStream = urlConnection.getOutputStream();
                 OutputStreamWriter streamWriter = new OutputStreamWriter(reqStream, "UTF-8")) {
                requestTemplate = this.buildClientInfoXml();
                String filledTemplate = String.format(requestTemplate, commandText, this.buildServiceInfo(hostService));
                streamWriter.write(filledTemplate);
            }
            Logger.tree.tag("HttpRequestHelper");
            // the authentication part is left out of the logged request
            Logger.tree.debug(commandText + "@" + resolvedUrl + " [RQ]: " + String.format(requestTemplate, commandText, this.fallbackContent));
            long operationStart = System.currentTimeMillis();
            // Sends the request and reads the status; an HTTP 404 surfaces here as
            // FileNotFoundException.
            activeStream = urlConnection.getInputStream();
            String responseText;
            InputStream usedStream = activeStream;
            // Only get-titles with logging disabled is parsed straight from the stream. Every
            // other case is buffered into a string so the log line can include the elapsed time,
            // the wc header and the full body.
            boolean getTitles = "get-titles".equals(commandText);
            if (getTitles && (!AppContainer.getInstance().getUserSettings().isLoggingEnabled())){
                if (this.useLocalParser) {
                    this.localResponseNode.parse(new InputStreamReader(usedStream));
                    this.parseCommands();
                } else {
                    Xml.parse(usedStream, Xml.Encoding.UTF_8, this.rootElement.getContentHandler());
                }
            } else {
                // readLine drops line breaks, so the parsed response is the body with its lines
                // joined.
                try (BufferedReader rspReader = new BufferedReader(new InputStreamReader(usedStream))) {
                    String line;
                    StringBuilder responseBuilder = new StringBuilder();
                    while ((line = rspReader.readLine()) != null) responseBuilder.append(line);
                    responseText = responseBuilder.toString();
                }
                Logger.tree.tag("HttpRequestHelper");
                Logger.tree.info(commandText + "@" + resolvedUrl + " (wc:" + urlConnection.getHeaderFields().get("wc") + "), " + (System.currentTimeMillis() - operationStart) + "ms, [RS]: " + responseText);
                if (this.useLocalParser) {
                    this.localResponseNode.parse(responseText);
                    this.parseCommands();
                } else {
                    Xml.parse(responseText, this.rootElement.getContentHandler());
                }
            }
            // Reached only when sending and parsing succeeded, before errorCode is checked, so a
            // server-side error code still updates the time.
            if (hostService != null) {
                hostService.lastRequestTime = System.currentTimeMillis();
            }
        } catch (SocketTimeoutException timeoutEx) {

            Logger.log(timeoutEx);
            // only the default server list can be switched to the next server and retried
            if (TextUtils.isEmpty(overrideUrl)) {
                JobState jobState = ApiRequest.serverPool;
                boolean ready = false;
                synchronized (ApiRequest.class) {
                    ready = jobState.isReady();
                }
                if (!ready) {
                    throw timeoutEx;
                }
                Logger.tree.tag("HttpRequestHelper");
                Logger.tree.warn("Switching server to " + jobState.resolveServerUrl(serverUrls.get(serverKey)) + ", Reason: " + timeoutEx.getMessage());
                this.executeRequest(hostService, overrideUrl, connectTimeout, readTimeout);
                return;
            } else {
                throw timeoutEx;
            }
        } catch (SSLException sslEx) {
            Logger.log(sslEx);
            // Same switch-and-retry policy as for timeouts, applied to TLS failures.
            if (TextUtils.isEmpty(overrideUrl)) {
                JobState jobState = ApiRequest.serverPool;
                boolean ready = false;
                synchronized (ApiRequest.class) {
                    ready = jobState.isReady();
                }
                if (!ready) {
                    throw sslEx;
                }
                Logger.tree.tag("HttpRequestHelper");
                Logger.tree.warn("Switching server to " + jobState.resolveServerUrl(serverUrls.get(serverKey)) + ", Reason: " + sslEx.getMessage());
                this.executeRequest(hostService, overrideUrl, connectTimeout, readTimeout);
                return;
            } else {
                throw sslEx;
            }
        } catch (ConnectException connectEx) {
            Logger.log(connectEx);
            // Same switch-and-retry policy, applied to refused or failed connections.
            if (TextUtils.isEmpty(overrideUrl)) {
                JobState jobState = ApiRequest.serverPool;
                boolean ready = false;
                synchronized (ApiRequest.class) {
                    ready = jobState.isReady();
                }
                if (!ready) {
                    throw connectEx;
                }
                Logger.tree.tag("HttpRequestHelper");
                Logger.tree.warn("Switching server to " + jobState.resolveServerUrl(serverUrls.get(serverKey)) + ", Reason: " + connectEx.getMessage());
                this.executeRequest(hostService, overrideUrl, connectTimeout, readTimeout);
                return;
            } else {
                throw connectEx;
            }
        } catch (FileNotFoundException notFoundEx) {
            Logger.tree.tag("HttpRequestHelper");
            // Logs the status, the wc header and the error body, then rethrows without trying
            // another server.
            Logger.tree.error(commandText + "@" + resolvedUrl + " (wc:" + urlConnection.getHeaderFields().get("wc") + "), [RS]: " + urlConnection.getResponseCode() + "\n" + IoUtils.readText(urlConnection.getErrorStream()).toString());
            throw notFoundEx;
        } finally {
            // Runs on every path; on a retry it runs only after the nested call has returned.
            if (activeStream != null) {
                try {
                    activeStream.close();
                } catch (IOException ioEx) {
                    Logger.log(ioEx);
                }
            }
            if (null != urlConnection) {
                urlConnection.disconnect();
            }
        }
        // If the service is null, is a device account, or the code is outside 203, 204 and 206,
        // then 201 or 202 throws DeviceLimitException and other codes throw ResponseException.
        // Code 204 is the exception to this: it posts ServiceKeyedStatusEvent, or nothing when the
        // service is null. Otherwise it posts ServiceKeyedEvent without throwing. For example, 203
        // on a plain account posts an event, while 203 with no service throws.
        if (this.errorCode != 0) {
            Logger.tree.tag("HttpRequestHelper");
            Logger.tree.error(this.errorMessage + " (" + this.errorCode + ") on " + commandText);
            if (hostService == null || hostService.isDeviceAccount() || this.errorCode != 203 && this.errorCode != 204 && this.errorCode != 206) {
                if (this.errorCode != 204) {
                    if (this.errorCode == 201 || this.errorCode == 202) {
                        throw new DeviceLimitException(this.errorCode, this.errorMessage, this.accountDevices, this.deviceLimitMessage);
                    }
                    throw new ResponseException(this.errorCode, this.errorMessage);

                } else if (hostService != null) {
                    EventBus.instance.post(new ServiceKeyedStatusEvent(hostService));
                }
            } else {
                EventBus.instance.post(new ServiceKeyedEvent(hostService));

            }
        }

        // Reached only when no exception was thrown. It takes the first ReloadCatalog in a
        // snapshot of the queue, which may hold commands from earlier requests, and removes it
        // under the lock. It leaves other command types queued.
        for (Command item : (ArrayList<Command>) ApiRequest.getPendingCommands()) {

            if (!Command.CommandType.ReloadCatalog.equals(item.type)) {
                continue;
            }

            LinkedList linkedList = ApiRequest.pendingCommands;
            synchronized (linkedList) {
                ApiRequest.pendingCommands.remove(item);

            }
            catalog3.CatalogLoader manager = CatalogManager.getCatalog(hostService, false);
            // A forced refresh drops the stored update dates, so the whole catalog loads again.
            manager.refreshIfStale(true);

            // Stops after one refresh, so further ReloadCatalog entries stay for later requests.
            break;

        }

    }

    /**
     * One server-pushed command, holding its text value and its kind; the kind defaults to Action.
     */
    public static final class Command {
        public String value;
        public CommandType type;
        public Command() {
            this.type = Command.CommandType.Action;
        }

        /**
         * Matching is case-insensitive, with reload_catalog and ReloadCatalog both meaning
         * ReloadCatalog. An empty or unknown name leaves the current type unchanged, so ALERT
         * becomes Alert while reboot stays Action.
         */
        public final void setType(String typeName) {
            if (!TextUtils.isEmpty(typeName)) {
                if ("Alert".equalsIgnoreCase(typeName)) {
                    this.type = Command.CommandType.Alert;
                } else if ("Action".equalsIgnoreCase(typeName)) {
                    this.type = Command.CommandType.Action;
                } else if (!("reload_catalog".equalsIgnoreCase(typeName)) && (!("ReloadCatalog".equalsIgnoreCase(typeName)))) {
                } else {
                    this.type = Command.CommandType.ReloadCatalog;
                }
            }
        }

        /**
         * executeRequest acts on ReloadCatalog itself; other consumers of the queue handle Alert
         * and Action.
         */
        public enum CommandType {
            Alert,
            ReloadCatalog,
            Action;

        }

    }
}
