package app.repository

import ads.AdsRepository
import android.content.Context
import com.google.gson.JsonElement
import com.google.gson.JsonObject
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
        // The config's ad units ("ads": {"config": [...]}) go to the file the ads repository loads when it
        // starts; a config without them leaves no ad units.
        val adsFile = AdsRepository::class.java.simpleName
        val ads = (config as? JsonObject)?.get("ads")
        if (ads == null) {
            repository.context.deleteFile(adsFile)
        } else {
            repository.context.openFileOutput(adsFile, Context.MODE_PRIVATE).use { it.write(ads.toString().toByteArray()) }
        }
    }
}
