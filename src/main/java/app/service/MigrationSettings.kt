/*
 * Holds the source account name, the target service and the migration list taken from the app
 * container when the object is constructed.
 */
package app.service

import com.evsanor.pressreader.android.core.Service
import app.di5.AppContainer

class MigrationSettings {
    var fromName: String? = null
    lateinit var to: Service
    val migrations: ArrayList<ServiceFactory> = AppContainer.getInstance().accountSettingsMigrations
}
