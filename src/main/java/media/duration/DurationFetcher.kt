package media.duration

import android.media.MediaMetadataRetriever
import java.net.HttpURLConnection
import java.net.URL
import java.util.HashMap
import java.util.concurrent.Callable

class DurationFetcher(
    private val url: String,
) : Callable<Long?> {

    override fun call(): Long? {
        // Poll with HEAD requests, backing off up to 5 s, until the resource reports content
        var delayTime: Long = 1000
        while (true) {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "HEAD"
            // A non-200 response and an unknown length (-1) both count as not ready.
            val contentLength = if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                connection.contentLength.toLong()
            } else {
                -1
            }
            if (contentLength > 0) {
                break
            }
            // The first wait is 2 s, not 1 s: 2000, 4000, then 5000 each round. There is no
            // attempt limit.
            delayTime = minOf(delayTime * 2, 5000)
            Thread.sleep(delayTime)
        }
        // Duration comes back in milliseconds, or null when the retriever reports none; the retriever is released
        // either way.
        return MediaMetadataRetriever().run {
            try {
                setDataSource(url, HashMap<String, String>())
                extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong()
            } finally {
                release()
            }
        }
    }
}
