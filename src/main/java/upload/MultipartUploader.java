package upload;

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
 * A multipart/form-data POST (the avatar upload to social/UploadPhoto): files are added as parts,
 * execute() sends them and answers the connection (its response code tells the outcome), and
 * disconnect() ends it. chunked streams the body in chunks instead of buffering it; headers are
 * extra request headers (none when null).
 */
public final class MultipartUploader {
    private static final String LINE_END = "\r\n";

    public final URL url;
    public final boolean chunked;
    public final Map<String, String> headers;
    private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
    private final List<Part> parts = new ArrayList<>();
    private HttpURLConnection connection;

    private static final class Part {
        final String field;
        final String fileName;
        final InputStream stream;
        final String contentType;
        final boolean closeStream;

        Part(String field, String fileName, InputStream stream, String contentType, boolean closeStream) {
            this.field = field;
            this.fileName = fileName;
            this.stream = stream;
            this.contentType = contentType;
            this.closeStream = closeStream;
        }
    }

    public MultipartUploader(URL url, boolean chunked, Map<String, String> headers) {
        this.url = url;
        this.chunked = chunked;
        this.headers = headers;
    }

    /** Adds a file part; a null content type sends application/octet-stream; closeStream closes the stream once sent. */
    public void addFile(String field, String fileName, InputStream stream, String contentType, boolean closeStream) {
        parts.add(new Part(field, fileName, stream, contentType, closeStream));
    }

    public HttpURLConnection execute() throws IOException {
        connection = (HttpURLConnection) url.openConnection();
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        if (chunked) {
            connection.setChunkedStreamingMode(0);
        }
        try (OutputStream out = connection.getOutputStream()) {
            byte[] buffer = new byte[8192];
            for (Part part : parts) {
                String head = "--" + boundary + LINE_END
                        + "Content-Disposition: form-data; name=\"" + part.field + "\"; filename=\"" + part.fileName + "\"" + LINE_END
                        + "Content-Type: " + (part.contentType != null ? part.contentType : "application/octet-stream") + LINE_END
                        + LINE_END;
                out.write(head.getBytes(StandardCharsets.UTF_8));
                try {
                    int read;
                    while ((read = part.stream.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    if (part.closeStream) {
                        part.stream.close();
                    }
                }
                out.write(LINE_END.getBytes(StandardCharsets.UTF_8));
            }
            out.write(("--" + boundary + "--" + LINE_END).getBytes(StandardCharsets.UTF_8));
        }
        connection.getResponseCode();
        return connection;
    }

    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
