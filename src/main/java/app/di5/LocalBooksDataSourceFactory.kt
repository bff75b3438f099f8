/*
 * Builds a BooksCacheReset from the app config, the reader settings and a DatabaseDao, resolving
 * each one on every get() call.
 */
package app.di5

import app.device.AppConfig
import app.device.ReaderSettings
import app.database.DatabaseDao
import app.books.BooksCacheReset
import javax.inject.Provider as d_2

class LocalBooksDataSourceFactory(
    flag: Any?,
    val appConfigurationProvider: d_2<AppConfig>,
    val userSettingsProvider: d_2<ReaderSettings>,
    val databaseGatewayProvider: DatabaseGatewayFactory
) : d_2<Any> {

    override fun get(): Any {
        val config = appConfigurationProvider.get()
        val settings = userSettingsProvider.get()
        // The gateway factory returns Any, so its DatabaseDao result is cast back here.
        val gateway = databaseGatewayProvider.get() as DatabaseDao
        return BooksCacheReset(config, settings, gateway)
    }
}
