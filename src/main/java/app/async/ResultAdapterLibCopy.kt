package app.async

import android.util.Log
import com.google.firebase.abt.AbtException
import id.j_2
import org.json.JSONException

/**
 * Library code that R8 merged into [ResultAdapter] (Firebase Remote Config's activate continuation: clears the
 * fetched cache and hands the ABT experiments on); no caller hands a ResultAdapter to a Task. Kept verbatim as a
 * library copy, outside the build.
 */
class ResultAdapterLibCopy(@JvmField val id: Int, @JvmField val target: Any?) :
    com.google.android.gms.tasks.Continuation<Any?, Any?> {
    // Returns true only when task.n() holds, even if the ABT update below fails.
    override fun then(task: com.google.android.gms.tasks.Task<Any?>): Any? {
        val rc = (target as g_2)

        var fetchedConfigsChanged = false

        if (task.n()) {
            val fetchedConfigsCache = rc.c
            // Each reset happens under its owner's lock, so the cache field and the file are not
            // touched concurrently.
            synchronized(fetchedConfigsCache) {
                fetchedConfigsCache.c = j_2.e(null)
            }

            val storageClient = fetchedConfigsCache.b
            synchronized(storageClient) {
                storageClient.a.deleteFile(storageClient.b)
            }

            if (task.j() != null) {
                val abt = (task.j() as com.google.firebase.remoteconfig.internal.a_2).d
                val abTesting = rc.a

                if (abTesting != null) {
                    // Parse errors and AbtException are logged rather than thrown, so a failed
                    // experiment update does not change the result.
                    try {
                        abTesting.c(g_2.e(abt))
                    } catch (e: JSONException) {
                        Log.e(
                            "FirebaseRemoteConfig",
                            "Could not parse ABT experiments from the JSON response.",
                            e
                        )
                    } catch (e: AbtException) {
                        Log.w(
                            "FirebaseRemoteConfig",
                            "Could not update ABT experiments.",
                            e
                        )
                    }
                }
            } else Log.e(
                "FirebaseRemoteConfig",
                "Activated configs written to disk are null."
            )
            fetchedConfigsChanged = true

        }
        return fetchedConfigsChanged
    }

}
