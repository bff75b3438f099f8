package app.ui2

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.device.AppConfig
import app.device.DeviceIdentifier
import app.device.ReaderSettings
import com.evsanor.pressreader.android.core.DataStorageHelper

/**
 * The app's SQLite database (services, library items, pages...), in the file AppConfig names.
 * Its tables are the ones DataStorageHelper creates and upgrades, at the same version.
 */
class DatabaseHelper(
    context: Context,
    settings: ReaderSettings,
    deviceIdentifier: DeviceIdentifier,
    appConfig: AppConfig
) : SQLiteOpenHelper(context, AppConfig.databaseName, null, DATABASE_VERSION) {

    fun getDatabase(): SQLiteDatabase = writableDatabase

    /** The same as [getDatabase]. */
    fun openDatabase(): SQLiteDatabase = writableDatabase

    /**
     * Tells the screens that the catalog tables changed (CatalogLoader calls it once a service's
     * catalog rows are cleared): the publications hub listens for CatalogChangedEvent and reloads.
     */
    fun notifyChanged() {
        app.bus.EventBus.post(app.events.CatalogChangedEvent())
    }

    override fun onCreate(db: SQLiteDatabase) {
        DataStorageHelper.createTables(db)
        // The services columns this generation stores besides the older ones (AuthorizationManager.createService
        // writes them, ServicesCache.reloadServices reads them).
        for (column in SERVICE_COLUMNS) db.execSQL("ALTER TABLE services ADD COLUMN $column TEXT")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        DataStorageHelper.upgradeTables(db, oldVersion, newVersion)
    }

    companion object {
        const val DATABASE_VERSION = 34
        private val SERVICE_COLUMNS = listOf("display_name", "online_view_url", "logon_name", "full_name", "photo_url", "account_number", "user_info")
    }
}
