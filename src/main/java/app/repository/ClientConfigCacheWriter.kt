package app.repository

import android.content.Context
import com.google.gson.JsonElement
import java.io.IOException
import java.util.concurrent.Callable

class ClientConfigCacheWriter(
    val repository: ClientConfigRepository,
    val config: JsonElement
) : Callable<Unit> {

    @Throws(IOException::class)
    override fun call() {
        // Replaces any earlier client_config_cache file with the config's JSON text, readable by
        // this app only.
        repository.context.openFileOutput("client_config_cache", Context.MODE_PRIVATE).use {
            it.write(config.toString().toByteArray())
        }
    }
}
