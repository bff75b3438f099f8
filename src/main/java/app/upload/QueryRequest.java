package app.upload;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * An HTTP request to a service URL that uploads files as multipart/form-data (e.g. a comment's image to
 * Social/UploadCommentImage). The files are added first; connect() sends them and returns the open connection,
 * whose status and body the caller reads; disconnect() ends it.
 */
public final class QueryRequest {

    /** Told how much of a file has been sent, in percent (0-100). */
    public interface ProgressListener {
        void onProgress(int percent);
    }

    private static final class FilePart {
        final String field;
        final String fileName;
        final InputStream data;
        final ProgressListener listener;
        final boolean close;

        FilePart(String field, String fileName, InputStream data, ProgressListener listener, boolean close) {
            this.field = field;
            this.fileName = fileName;
            this.data = data;
            this.listener = listener;
            this.close = close;
        }
    }

    public final URL url;
    /** POST when true, else GET (a GET sends no files). */
    public final boolean post;
    /** Extra request headers, or null. */
    public final Map<String, String> headers;
    private final List<FilePart> files = new ArrayList<>();
    private HttpURLConnection connection;

    public QueryRequest(URL url, boolean post, Map<String, String> headers) {
        this.url = url;
        this.post = post;
        this.headers = headers;
    }

    /**
     * Adds a file part under the form field; its bytes are read from data when the request is sent, the listener
     * (may be null) hears the progress, and data is closed afterwards when close is set.
     */
    public void addFile(String field, String fileName, InputStream data, ProgressListener listener, boolean close) {
        files.add(new FilePart(field, fileName, data, listener, close));
    }

    /** Sends the request (the file parts as multipart/form-data) and returns the connection with its answer. */
    public HttpURLConnection connect() throws IOException {
        connection = (HttpURLConnection) url.openConnection();
        connection.setUseCaches(false);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        if (!post) {
            connection.setRequestMethod("GET");
            connection.connect();
            return connection;
        }
        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setChunkedStreamingMode(0);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = connection.getOutputStream()) {
            for (FilePart part : files) {
                String head = "--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + part.field + "\"; filename=\"" + part.fileName + "\"\r\n"
                        + "Content-Type: application/octet-stream\r\n\r\n";
                out.write(head.getBytes(StandardCharsets.UTF_8));
                write(part, out);
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        } finally {
            for (FilePart part : files) {
                if (part.close) {
                    try {
                        part.data.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return connection;
    }

    /** The file's bytes, with the progress as a share of what the stream said was available at the start. */
    private static void write(FilePart part, OutputStream out) throws IOException {
        try {
            long total = Math.max(0, part.data.available());
            long sent = 0;
            int reported = -1;
            byte[] buffer = new byte[8192];
            for (int n; (n = part.data.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                sent += n;
                int percent = total > 0 ? (int) Math.min(100, sent * 100 / total) : 0;
                if (part.listener != null && percent != reported) {
                    reported = percent;
                    part.listener.onProgress(percent);
                }
            }
            if (part.listener != null && reported != 100) {
                part.listener.onProgress(100);
            }
        } finally {
            if (part.close) {
                part.data.close();
            }
        }
    }

    /** Ends the connection, if one was made. */
    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
