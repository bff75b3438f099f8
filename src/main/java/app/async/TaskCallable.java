/*
 * Runs one of several background jobs, chosen by an integer type code, and casts the payload to
 * whatever that job needs. Code 0 asks an ArticleReplicaRequest for "firebase", code 1 runs a
 * FacebookSdk initialize callback, and code 2 flags the view's current library item. Every other
 * code treats the payload as a RestRequest and runs it over HTTP. That REST path stores its
 * outcome in the request's own error and authorized fields and returns a JsonElement. A failure
 * from any branch leaves call as the original throwable.
 */
package app.async;

import android.net.TrafficStats;
import android.text.TextUtils;

import app.client.ErrorParser;

import logging.Logger;

import com.facebook.FacebookSdk;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.core.net.exception.JsonException;

import kotlin.Unit;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.Callable;

import app.library.LibraryItem;
import app.library.MyLibraryCatalog;

import app.mylibrary.MyLibraryItemDbAdapter;

import kotlin.text.Charsets;

import app.bus.EventBus;

import app.ui2.NetworkUtils;

import app.di5.AppContainer;

public final class TaskCallable implements Callable {

    /**
     * Selects the branch in call. Only 0, 1 and 2 are fixed jobs, and any other value means a REST
     * request.
     */
    public final int type;
    /**
     * Cast according to type, so a mismatched pairing fails with ClassCastException, which call
     * rethrows.
     */
    public final Object payload;

    public TaskCallable(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public final Object call() {
        try {
            switch (type) {
                case 0:
                    return ((ArticleReplicaRequest) payload).get("firebase");
                case 1:
                    return FacebookSdk.e((FacebookSdk.InitializeCallback) payload);
                case 2:
                    LibraryItem item = ((NewspaperView) payload).currentItem;
                    // Acts only while the flag is still false, so repeat calls neither rewrite the
                    // database row nor post another LibraryChangedEvent.
                    if (true != item.isPageNavigating) {
                        item.isPageNavigating = true;
                        MyLibraryItemDbAdapter.updateItem(item);
                        EventBus.instance.post(new MyLibraryCatalog.LibraryChangedEvent());
                    }
                    return Unit.INSTANCE;
                default:
                    return executeRestRequest((RestRequest) payload);
            }
        } catch (Throwable t) {
            // The throwable is not wrapped, so checked exceptions from the REST path reach the
            // caller as they are.
            throw sneakyThrow(t);
        }
    }

    /**
     * Sends the request once and returns the parsed body, or JsonNull when there is none. If the
     * request ended with an error, it throws that error instead, which also stays readable in
     * r.error.
     */
    private static JsonElement executeRestRequest(RestRequest r) throws Exception {
        HttpURLConnection c;
        JsonElement j = null;
        TrafficStats.setThreadStatsTag(2);
        // The error field decides the throw at the end, so a value left over from an earlier run
        // must be cleared first.
        r.error = null;
        r.authorized = false;
        // Without connectivity no connection is attempted, and the IOException is thrown at the
        // end.
        if (!app.ui2.NetworkUtils.isConnected()) {
            r.error = new IOException("No network connection");
        } else {
            String url = r.buildUrl();
            // An empty URL skips the request and sets no error, so the method returns JsonNull.
            if (!TextUtils.isEmpty(url)) {
                URL u = null;
                c = null;
                long start = 0;
                try {
                    u = new URL(url);
                    // Connect times out after 5 s and reads after 60 s.
                    c = (HttpURLConnection) FirebasePerfUrlConnection.instrument(u.openConnection());
                    c.setConnectTimeout(5000);
                    c.setReadTimeout(60000);
                    // Method, headers, signing and body are applied only while authorized is
                    // false. It is reset at the start of each run, since every run opens a new
                    // connection.
                    if (!r.authorized) {
                        c.setRequestProperty("User-Agent", AppContainer.getInstance().generalInfo.userAgent);
                        c.setRequestProperty("Accept-Language", RestRequest.localeTag(Locale.getDefault()));
                        c.setRequestMethod(r.httpMethod);
                        if (r.strictMode) {
                            // Signing comes before the body is written, because headers cannot be
                            // set once getOutputStream has connected.
                            r.signRequest(c);
                        }
                        if (!TextUtils.isEmpty(r.body)) {
                            c.setRequestProperty("Content-Type", r.contentType);
                            OutputStream outputStream = c.getOutputStream();
                            OutputStreamWriter writer = new OutputStreamWriter(outputStream, Charsets.UTF_8);
                            writer.write(r.body);
                            writer.close();
                            outputStream.close();
                        }
                    }
                    Logger.instance.setTag("REST API");
                    Logger.instance.debug(r.endpoint + " [RQ]:\n " + r.httpMethod + " " + u + "\n" + r.body);
                    r.authorized = true;
                    start = System.currentTimeMillis();
                    // getResponseCode sends the request, and the logged durations are measured
                    // from just before it.
                    int code = c.getResponseCode();
                    // Content-proxy responses wrap their payload. For example,
                    // {"Status":"success","Data":[1,2]} yields just the array [1,2].
                    boolean isContentProxy = url.contains("useContentProxy");

                    if (code >= 200 && code < 300) {
                        // A 2xx code other than 200, such as 204, is logged but its body is not
                        // read, so the result becomes JsonNull.
                        if (code != 200) {
                            Logger.instance.setTag("REST API");
                            Logger.instance.debug(r.endpoint + " [RS]: Code:" + code + "(ws:" + c.getHeaderFields().get("ws") + "), " + (System.currentTimeMillis() - start) + "ms");
                        } else {
                            try (InputStreamReader reader = new InputStreamReader(c.getInputStream())) {
                                j = new JsonParser().parse(reader);
                                Logger.instance.setTag("REST API");
                                Logger.instance.debug(r.endpoint + " [RS]: Code:" + code + "(ws:" + c.getHeaderFields().get("ws") + "), " + (System.currentTimeMillis() - start) + "ms" + "\n" + j.toString());
                                if (isContentProxy && j.isJsonObject()) {
                                    JsonObject status = j.getAsJsonObject();
                                    // A missing Status member makes getAsString throw
                                    // NullPointerException, which the catch below stores as the
                                    // error.
                                    String opResult = status.get("Status").getAsString();
                                    JsonElement result = status.get("Data");

                                    if (!"success".equalsIgnoreCase(opResult)) {
                                        // Any status other than success, compared ignoring case,
                                        // turns the Data element into the thrown error.
                                        r.error = ErrorParser.parse(result);
                                    } else {
                                        j = result;
                                    }
                                }
                            }
                        }
                    } else if (code != 404 || !r.cacheEnabled) {
                        String content = RestRequest.readResponseBody(c);
                        Logger.instance.setTag("REST API");
                        Logger.instance.warn(r.endpoint + " [RS]: Code:" + code + "(ws:" + c.getHeaderFields().get("ws") + "), " + (System.currentTimeMillis() - start) + "ms" + "\n Content: " + content);
                        r.error = new JsonException(content, code);
                    } else {
                        String content = RestRequest.readResponseBody(c);
                        Logger.instance.setTag("REST API");
                        Logger.instance.debug(r.endpoint + " [RS]: Code:" + code + "(ws:" + c.getHeaderFields().get("ws") + "), " + (System.currentTimeMillis() - start) + "ms" + "\n Content: " + content);
                    }
                } catch (Exception e) {
                    Logger.instance.setTag("REST API");
                    Logger.instance.error(e);
                    r.error = e;
                } finally {
                    if (c != null) {
                        c.disconnect();
                    }
                }
            }
        }
        // Throwing only after the finally block makes every failure path, including the offline
        // case, surface the same way.
        if (r.error != null) {
            throw r.error;
        }
        if (j == null) {
            j = JsonNull.INSTANCE;
        }
        return j;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
