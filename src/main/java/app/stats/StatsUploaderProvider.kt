package app.stats

import com.evsanor.pressreader.android.core.net.PressReaderRequests
import javax.inject.Provider

/**
 * Builds a [StatsUploader] on the request client that [clientProvider] supplies. FeatureGraph
 * builds it with kind 0, the only kind any caller uses.
 */
class StatsUploaderProvider(
    @JvmField val kind: Int,
    @JvmField val clientProvider: Provider<PressReaderRequests>,
) : Provider<StatsUploader> {
    override fun get(): StatsUploader = StatsUploader(clientProvider.get())
}
