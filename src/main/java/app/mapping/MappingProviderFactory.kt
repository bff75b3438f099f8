package app.mapping

import app.api.ApiService
import app.base.ZeroedBase
import app.factory3.InternalModule
import javax.inject.Provider

/**
 * Builds the API service (the puzzles data source reads it) from the client's Retrofit adapter.
 */
class MappingProviderFactory(
    module: InternalModule,
    @JvmField val clientProvider: Provider<ZeroedBase>
) : Provider<ApiService> {

    override fun get(): ApiService = clientProvider.get().create(ApiService::class.java)
}
