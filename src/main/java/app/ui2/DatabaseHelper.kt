package app.ui2

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.database.NewspaperDao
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
        // The catalog tables as this generation's catalog load (NewspaperDao, CategoryDao, CatalogLoader...) writes
        // them: the link tables keyed by newspaper_service_id/newspaper_cid, the newer columns, the newer tables; and
        // the library rows as MyLibraryItemDbAdapter writes them (a book's row has no country).
        db.execSQL("DROP TABLE my_library_items")
        db.execSQL("DROP TABLE newspapers_to_countries")
        db.execSQL("DROP TABLE newspapers_to_categories")
        for ((table, columns) in CATALOG_COLUMNS) {
            db.execSQL("CREATE TABLE IF NOT EXISTS $table (${columns.joinToString()})")
            val present = db.rawQuery("PRAGMA table_info($table)", null).use { c -> List(c.count) { c.moveToNext(); c.getString(1) } }
            for (column in columns - present) db.execSQL("ALTER TABLE $table ADD COLUMN $column")
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        DataStorageHelper.upgradeTables(db, oldVersion, newVersion)
        // The same services columns and catalog tables as onCreate; the library rows are kept, with any missing columns added.
        val serviceColumns = db.rawQuery("PRAGMA table_info(services)", null).use { c -> List(c.count) { c.moveToNext(); c.getString(1) } }
        for (column in SERVICE_COLUMNS.filter { col -> serviceColumns.none { it.equals(col, true) } }) db.execSQL("ALTER TABLE services ADD COLUMN $column TEXT")
        db.execSQL("DROP TABLE IF EXISTS newspapers_to_countries")
        db.execSQL("DROP TABLE IF EXISTS newspapers_to_categories")
        for ((table, columns) in CATALOG_COLUMNS) {
            db.execSQL("CREATE TABLE IF NOT EXISTS $table (${columns.joinToString()})")
            val present = db.rawQuery("PRAGMA table_info($table)", null).use { c -> List(c.count) { c.moveToNext(); c.getString(1) } }
            for (column in columns.filter { col -> present.none { it.equals(col, true) } }) db.execSQL("ALTER TABLE $table ADD COLUMN $column")
        }
    }

    companion object {
        const val DATABASE_VERSION = 34
        private val CATALOG_COLUMNS = mapOf(
            "newspapers" to (NewspaperDao.columns.toList() + "regional_parent_name"),
            "newspapers_to_countries" to listOf("service_id", "cid", "newspaper_service_id", "newspaper_cid", "country_iso_code"),
            "newspapers_to_categories" to listOf("service_id", "cid", "newspaper_service_id", "newspaper_cid", "category_name", "newspaper_order"),
            "categories" to listOf("service_id", "id", "name", "display_name", "slug", "parent_name", "category_order"),
            "newspaper_supplement" to listOf("service_id", "parent_cid", "cid"),
            "newspaper_group" to listOf("service_id", "min_items", "name", "cids"),
            "newspapers_latest_date" to listOf("service_id", "cid"),
            "my_library_recent_orders" to listOf("service_id", "CID", "issue_date", "width", "height"),
            // The library rows as app/mylibrary/MyLibraryItemDbAdapter.insertItem writes them.
            "my_library_items" to listOf("mylibrary_type", "is_delicious_disabled", "expunge_version", "base_dir", "message_id", "renew_error", "language", "is_copy_article_disabled", "advice", "is_right_to_left", "enable_smart", "message_date", "is_livejournal_disabled", "height", "pages_count", "is_translation_disabled_by_publisher", "is_article_email_sharing_disabled", "schedule", "is_onenote_disabled", "is_opened", "sound_disabled", "is_translation_disabled", "disable_feature1", "is_vote_disabled", "current_page_number", "is_evernote_disabled", "parent_cid", "download_date", "state", "title", "width", "language_support", "service_name", "is_page_printing_disabled", "is_bookmarks_restricted", "is_tracked", "sent_time", "supplement_name", "issue_id", "expiration_date", "prevent_cleanup", "is_facebook_disabled", "is_wordpress_disabled", "is_diggit_disabled", "is_article_printing_disabled", "country", "parent_name", "is_instapaper_disabled", "is_replica_disabled", "layout_version", "is_sample_content", "license_urls", "is_twitter_disabled", "enc_type", "additional_raw_data", "certificate", "is_comments_disabled", "background_color", "is_smartflow_disabled"))
        private val SERVICE_COLUMNS = listOf("display_name", "online_view_url", "logon_name", "full_name", "photo_url", "account_number", "user_info")
    }
}
