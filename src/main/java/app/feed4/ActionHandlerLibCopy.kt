package app.feed4

// Library code moved verbatim from ActionHandler.kt: R8-merged library internals that nothing in the program calls.
import java.io.File
import java.util.concurrent.TimeUnit

class ActionHandlerLibCopy {
    private fun isCampaignCacheValid(item: Any, target: Any): Boolean = when {
        else -> {
            val response = item as ei.e_2
            val cacheClient = target as zg.h_2
            val expiration = response.H()
            val now = cacheClient.c.a()
            val file = File(
                cacheClient.b.applicationContext.filesDir,
                "fiam_eligible_campaigns_cache_file"
            )
            // A non-zero expiration from the response takes priority. Without one, a missing cache
            // file counts as valid, and an existing file stays valid for a day after it was last
            // modified.
            if (expiration != 0L) {
                now < expiration
            } else if (!file.exists()) {
                true
            } else {
                // Cached campaigns stay valid for one day after the file was written
                now < TimeUnit.DAYS.toMillis(1L) + file.lastModified()
            }
        }
    }
}
