package tasks;

import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.core.net.exception.JsonException;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * Runs one RestRequest (kind 3): builds its URL with the access token, sends it with the request's
 * method, content type, signature and body, and parses the answer as JSON. An error status throws
 * a JsonException carrying the error body and the status code.
 */
public final class RequestCallable implements Callable<JsonElement> {
    public final int kind;
    public final RestRequest request;

    public RequestCallable(int kind, RestRequest request) {
        this.kind = kind;
        this.request = request;
    }

    @Override
    public JsonElement call() throws Exception {
        String url = request.buildUrl();
        // buildUrl leaves its reason in error when no token could be had.
        if (url == null) {
            throw request.error != null ? request.error : new IOException("No URL for " + request.endpoint);
        }
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            con.setRequestMethod(request.httpMethod);
            con.setUseCaches(request.useCache);
            con.setRequestProperty("Content-Type", request.contentType);
            request.signRequest(con);
            if (request.body != null) {
                con.setDoOutput(true);
                try (OutputStream out = con.getOutputStream()) {
                    out.write(request.body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = con.getResponseCode();
            if (status >= HttpURLConnection.HTTP_BAD_REQUEST) {
                throw new JsonException(RestRequest.readErrorBody(con), status);
            }
            try (Reader in = new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8)) {
                return new JsonParser().parse(in);
            }
        } finally {
            con.disconnect();
        }
    }
}
