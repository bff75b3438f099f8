/*
 * Reads the app-private client_config_cache file and parses it as JSON. use closes the reader even
 * if parsing throws, and errors reach the caller.
 */
package app.repository

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.io.InputStreamReader
import java.util.concurrent.Callable

class ClientConfigCacheReader(private val repository: ClientConfigRepository) : Callable<JsonElement>{
    override fun call(): JsonElement {
        InputStreamReader(
            repository.context.openFileInput("client_config_cache")
        ).use { reader ->
            return JsonParser.parseReader(reader)
        }
    }
}
