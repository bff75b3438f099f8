package catalogui

import cache.EntryMap
import cache.ServiceConfigurationMapToken
import com.google.gson.Gson
import io.reactivex.functions.Consumer

/**
 * Receives the client config's "analyticsEvents" map (Gson maps by service name) and keeps it, typed as
 * service configurations, in the shared [EntryMap] that the analytics trackers read.
 */
class ConfigConsumer(private val kind: Int, private val adConfig: EntryMap) : Consumer<Any?> {
    override fun accept(value: Any?) {
        if (value == null) return
        val gson = Gson()
        adConfig.entries = gson.fromJson(gson.toJsonTree(value), ServiceConfigurationMapToken().type)
    }
}
