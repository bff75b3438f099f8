package app.article3

import javax.inject.Provider

/**
 * Builds the publications search view model over the featured content repository that
 * [provider] yields; the module is not used (the same work as [ProviderFactory] kind 3).
 */
class FeaturedSourceFactory(module: Any?, provider: Provider<*>) : Provider<Any> by ProviderFactory(3, provider)
