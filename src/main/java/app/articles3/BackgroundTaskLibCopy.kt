package app.articles3

// Library code moved verbatim from BackgroundTask.kt: R8-merged library internals that nothing in the program calls.
import android.util.Log
import app.async.SdkBridge
import org.json.JSONException
import org.json.JSONObject
import tasks.Tasks

class BackgroundTaskLibCopy {
                    val map = HashMap<String, String>()
                    for ((key, value) in defaultsMap) {
                        // Remote config defaults are held as strings. A ByteArray is decoded with
                        // the platform charset, and any other value uses toString, so 0 becomes
                        // "0".
                        if (value is ByteArray) {
                            map[key] = String(value)
                        } else {
                            map[key] = value.toString()
                        }
                    }

                    // Remote config defaults are stored only when the map converts to JSON
                    val defaultsContainer = try {
                        val containerBuilder = com.google.firebase.remoteconfig.internal.a_2.b()
                        containerBuilder.a = JSONObject(map)
                        com.google.firebase.remoteconfig.internal.a_2(containerBuilder.a, containerBuilder.b, containerBuilder.c, containerBuilder.d)
                    } catch (e: JSONException) {
                        Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e)
                        Tasks.forResult(null)
                        // Null skips the cache write below, so no defaults are stored.
                        null
                    }
                    if (defaultsContainer != null) {
                        remoteConfig.defaultsCache.put(defaultsContainer)
                            .onSuccessTask(SdkBridge())
                    }
}
