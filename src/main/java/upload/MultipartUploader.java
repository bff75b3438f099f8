package upload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A multipart/form-data POST (the avatar upload to social/UploadPhoto): files are added as parts,
 * execute() sends them and hands back the connection for its response code.
 */
public final class MultipartUploader {
    private final URL url;
    private final boolean chunked;
    private final Proxy proxy;
    private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    private HttpURLConnection connection;

    /** chunked streams the body in chunks instead of a fixed length; a null proxy connects directly. */
    public MultipartUploader(URL url, boolean chunked, Proxy proxy) {
        this.url = url;
        this.chunked = chunked;
        this.proxy = proxy;
    }

    /**
     * Adds a file part under field; a null content type is sent as application/octet-stream.
     * closeStream closes the stream once it is read.
     */
    public void addFile(String field, String fileName, InputStream stream, String contentType, boolean closeStream) throws IOException {
        write("--" + boundary + "\r\n");
        write("Content-Disposition: form-data; name=\"" + field + "\"; filename=\"" + fileName + "\"\r\n");
        write("Content-Type: " + (contentType != null ? contentType : "application/octet-stream") + "\r\n\r\n");
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
        } finally {
            if (closeStream) {
                stream.close();
            }
        }
        write("\r\n");
    }

    /** Sends the parts and returns the connection, whose response code tells the result. */
    public HttpURLConnection execute() throws IOException {
        write("--" + boundary + "--\r\n");
        byte[] bytes = body.toByteArray();
        connection = (HttpURLConnection) (proxy != null ? url.openConnection(proxy) : url.openConnection());
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        if (chunked) {
            connection.setChunkedStreamingMode(0);
        } else {
            connection.setFixedLengthStreamingMode(bytes.length);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(bytes);
        }
        return connection;
    }

    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    private void write(String text) throws IOException {
        body.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
