/*
 * A javax.inject Provider that builds one of three dependencies, picked by which constructor was
 * used. Module 0 builds a CatalogIssuesRemoteDataSourceImpl and module 1 a BookAnnotationStore,
 * each new on every get(). Any other module returns the wrapped provider's CrashReporter.
 */
package app.catalog.data

import annotations.BookAnnotationStore
import api.IssueApi
import app.catalog2.ServiceProvider
import app.data.OnlineTokenProvider
import app.database.BookStore
import app.di5.ContextHolder
import app.di5.FlagHolder
import com.google.gson.Gson
import io.CrashReporter
import javax.inject.Provider

class RepositoryModuleFactory : Provider<Any> {
    // Chosen by the constructor; selects which dependency get() builds.
    private val module: Int
    private val provider: Provider<*>
    private val dependency: Any

    constructor(
        provider: Provider<*>,
        dependency: ServiceProvider
    ) {
        this.module = 0
        this.provider = provider
        this.dependency = dependency
    }

    constructor(
        flagHolder: FlagHolder,
        provider: Provider<*>,
        dependency: Provider<*>
    ) {
        this.module = 1
        this.provider = provider
        this.dependency = dependency
    }

    constructor(
        contextHolder: ContextHolder,
        provider: Provider<*>
    ) {
        this.module = 2
        this.dependency = contextHolder
        this.provider = provider
    }

    override fun get(): Any {
        val provider: Any?
        return when (this.module) {
            0 -> {
                provider = this.provider.get()
                CatalogIssuesRemoteDataSourceImpl(
                    provider as IssueApi,
                    (this.dependency as ServiceProvider).get() as OnlineTokenProvider
                )
            }

            1 -> {
                // In this module dependency is itself a Provider, and its get() must yield the
                // BookStore.
                provider = this.provider.get()
                BookAnnotationStore(
                    provider as Gson,
                    (this.dependency as Provider<*>).get() as BookStore
                )
            }

            else -> {
                // The provider's value is returned directly rather than wrapped.
                provider = this.provider.get() as CrashReporter
                provider
            }
        }
    }
}
