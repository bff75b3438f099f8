package app.di5

import app.device.AppConfig
import app.device.ReaderSettings
import app.database.DatabaseDao
import app.books.BooksCacheReset
import javax.inject.Provider

class LocalBooksDataSourceFactory(
    flag: FlagHolder,
    val appConfigurationProvider: Provider<AppConfig>,
    val userSettingsProvider: Provider<ReaderSettings>,
    val databaseGatewayProvider: DatabaseGatewayFactory
) : Provider<Any> {

    override fun get(): Any {
        val config = appConfigurationProvider.get()
        val settings = userSettingsProvider.get()
        // The concrete DatabaseGatewayFactory returns Any, so a cast is needed. That factory
        // always returns a DatabaseDao.
        val gateway = databaseGatewayProvider.get() as DatabaseDao
        return BooksCacheReset(config, settings, gateway)
    }
}
