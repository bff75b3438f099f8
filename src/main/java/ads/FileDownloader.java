package ads;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import logging.Logger;

public final class FileDownloader {
    public static final FileDownloader INSTANCE = new FileDownloader();

    public Set<String> urls = Collections.synchronizedSet(new HashSet<>());

    /** The fetches in progress (the same set as urls), keyed by what is being fetched. */
    public Set<String> getActiveDownloads() {
        return urls;
    }

    /** Fetches url into file unless the file is there already. */
    public static void download(File file, String url) {
        downloadIfMissing(file, url);
    }

    /**
     * Does nothing if the file already exists. A malformed url or an IO failure is logged, not
     * thrown.
     */
    public static void downloadIfMissing(File file, String url) {
        if (!file.exists()) {
            URL url2;
            try {
                url2 = new URL(url);
            } catch (MalformedURLException e) {
                Logger.log(e);
                return;
            }
            try (ReadableByteChannel rbc = Channels.newChannel(FirebasePerfUrlConnection.openStream(url2));
                 // A failure after this point removes the partial file, so later calls fetch it
                 // again.
                 FileOutputStream fos = new FileOutputStream(file)) {
                FileChannel channel = fos.getChannel();
                ByteBuffer buffer = ByteBuffer.allocate(16384);
                while (true) {
                    if (rbc.read(buffer) == -1) {
                        break;
                    }
                    // flip exposes the bytes just read for writing. clear readies the buffer for
                    // the next read of up to 16384 bytes.
                    buffer.flip();
                    channel.write(buffer);
                    buffer.clear();
                }
                buffer.flip();
            } catch (IOException e2) {
                Logger.log(e2);
                file.delete();
            }
        }
    }
}
