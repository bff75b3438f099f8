package app.article3

import app.catalog.cache.PublicationsSearchViewModel2
import app.categories.DateSearchRepository
import app.device.ReaderSettings
import app.di5.AppContainer
import app.di5.AppModule
import app.factory2.LatestIssuesHolder
import app.featured2.FeaturedContentRepository
import app.settings2.UserSettingsHolder
import com.evsanor.pressreader.android.core.ServicesCache

/**
 * kind selects what get builds. Kinds 0-3 treat source as a provider and wrap its value; any other
 * kind throws (the kind that read appSettings from source is kept in ProviderFactoryUnbuilt.kt, and
 * nothing here builds it).
 */
class ProviderFactory(val kind: Int, val source: Any) : javax.inject.Provider<Any> {

    override fun get(): Any {
        return when (kind) {
            // A source whose type does not match kind throws ClassCastException here.
            0 -> ((source as javax.inject.Provider<*>).get() as ServicesCache).let { ArticleCommentsLoader(it) }
            1 -> ((source as javax.inject.Provider<*>).get() as DateSearchRepository).let { LatestIssuesHolder(it) }
            2 -> ((source as javax.inject.Provider<*>).get() as ReaderSettings).let { UserSettingsHolder(it) }
            3 -> ((source as javax.inject.Provider<*>).get() as FeaturedContentRepository).let {
                // The search view model is enabled only when the app configuration is not
                // restricted.
                val restricted = AppContainer.getInstance().getAppConfiguration().options.restricted
                PublicationsSearchViewModel2(!restricted, it, 14)
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }

    // the module is not used; this provider always builds kind 3
    constructor(module: AppModule, provider: javax.inject.Provider<*>) : this(3, provider)
}
