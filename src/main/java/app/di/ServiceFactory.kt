/*
 * Kind selects one of four products: a DownloadApi from ZeroedBase, a GetCatalogBooksUseCase, a
 * TrialEligibilityRequests over the services cache, or the process-wide ServerConfig. The
 * one-argument constructor fixes kind 1, and the other takes kind from the caller and ignores the
 * module. The last branch creates ServerConfig at most once and returns the stored instance on
 * later calls.
 */
package app.di

import android.content.Context
import android.content.SharedPreferences
import app.base.ZeroedBase
import app.catalog2.GetCatalogBooksUseCase
import app.catalog7.ServerConfig
import app.categories.BooksCategoryRepository
import app.data.TrialEligibilityRequests
import app.device.AppConfig
import app.di5.ContextHolder
import javax.inject.Provider
import dagger.internal.InstanceFactory
import dagger.internal.Preconditions
import api.DownloadApi
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.ServicesCache

class ServiceFactory : Provider<Any> {

    @JvmField val kind: Int
    @JvmField val source: Provider<*>

    constructor(module: Any?, source: Provider<*>, kind: Int) {
        this.kind = kind
        this.source = source
    }

    constructor(source: Provider<*>) {
        kind = 1
        this.source = source
    }

    override fun get(): Any = when (kind) {
        0 -> {
            val provider = source.get() as ZeroedBase
            val downloadApi = provider.create(DownloadApi::class.java) as DownloadApi
            Preconditions.checkNotNullFromProvides(downloadApi)
            downloadApi
        }
        1 -> {
            val repository = source.get() as BooksCategoryRepository
            GetCatalogBooksUseCase(repository)
        }
        2 -> {
            val serviceManager = source.get() as ServicesCache
            TrialEligibilityRequests(serviceManager)
        }
        else -> {
            // In this branch the provider itself must be an InstanceFactory holding a
            // ContextHolder. Any other provider type fails the cast.
            val context: Context = ((source as InstanceFactory<*>).get() as ContextHolder).context
            val companion = ServerConfig.companion
            // All five server paths and the preferences are read on every call, even when a stored
            // config already exists and they go unused.
            val productiveServerPath = context.getString(R.string.productive_server_path)
            val testDqServerPath = context.getString(R.string.test_dq_server_path)
            val testQaServerPath = context.getString(R.string.test_qa_server_path)
            val devServerPath = context.getString(R.string.test_andriip_server_path)
            val secondDevServerPath = context.getString(R.string.test_saeed_server_path)
            // Mode 0 is Context.MODE_PRIVATE. The preferences file is named by
            // AppConfig.databaseName.
            val prefs: SharedPreferences = context.getSharedPreferences(AppConfig.databaseName, 0)
            // creates the shared config once and reuses it afterwards
            synchronized(companion) {
                var config = ServerConfig.instance
                if (config == null) {
                    config = ServerConfig(
                        productiveServerPath,
                        testDqServerPath,
                        testQaServerPath,
                        devServerPath,
                        secondDevServerPath,
                        prefs
                    )
                    ServerConfig.instance = config
                }
                config
            }
        }
    }

}
