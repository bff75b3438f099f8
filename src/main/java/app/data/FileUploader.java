/*
 * Uploads one file as a multipart part to the upload endpoint, using the given authorization
 * header, and returns the reply's location header as a Single. Errors during the upload are
 * logged, not thrown. Success is judged only by a non-empty location.
 */
package app.data;

import logging.Logger;

import io.reactivex.Single;

import app.onlineview.OnlineViewResource;

import upload.UploadConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

public final class FileUploader {

    public static String uploadLocation = "";
    public static long lastUploadTime;

    public static Single<String> uploadFile(File file, String authToken) {
        String location = "";
        UploadConnection connection = null;
        try {
            URL url = new URL(OnlineViewResource.uploadLogsResource.getBaseUrl() + "/v1/upload");

            var headers = new HashMap<String, String>();
            headers.put("Authorization", authToken);

            connection = new UploadConnection(url, true, headers);
            connection.addFilePart(
                    file != null ? file.getName() : null,
                    file.getName(), new FileInputStream(file), null, false);

            // finish() completes the multipart body. The location header is the only result kept,
            // so a reply without it counts as a failure.
            String header = connection.finish().getHeaderField("location");
            if (header != null) {
                location = header;
            }
        } catch (Exception e) {

            Logger.instance.error(e);
        } finally {
            // The connection is closed even when opening the file or sending the part threw.
            if (connection != null) {
                connection.close();
            }
        }
        // The IOException is thrown directly from uploadFile, before any Single exists, rather
        // than being delivered through one.
        if (location.length() != 0) {
            return Single.just(location);
        } else {
            throw sneakyThrow(new IOException("Error uploading file"));
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
