/*
 * Clears the cached book catalog tables once the configured reset interval has passed since the
 * last clear. It then records the clear time in state preferences. It returns true only when the
 * tables were wiped.
 */
package app.books;

import app.database.DatabaseDao;

import app.device.AppConfig;
import app.device.ReaderSettings;

import app.ui2.DatabaseHelper;

public final class BooksCacheReset {
    public final AppConfig settings;
    public final ReaderSettings preferences;
    public final DatabaseDao dataStore;

    public BooksCacheReset(AppConfig settings, ReaderSettings preferences, DatabaseDao dataStore) {
        this.settings = settings;
        this.preferences = preferences;
        this.dataStore = dataStore;
    }

    public final boolean resetBooksCacheIfExpired() {
        long currentTimeMillis = System.currentTimeMillis();
        ReaderSettings readerSettings = this.preferences;
        // A missing timestamp reads as 0, so on a first run the elapsed time is the full current
        // time, and the tables are cleared unless the interval is larger.
        if (currentTimeMillis - readerSettings.statePrefs.getLong("books_reset_cache_time", 0L) >= settings.catalogSettings.getBooksResetInterval()) {
            DatabaseDao databaseDao = this.dataStore;
            DatabaseHelper databaseHelper = databaseDao.database;
            // A null where clause deletes every row of each table.
            databaseHelper.getDatabase().delete("books_catalog", null, null);
            databaseHelper.getDatabase().delete("book_entity", null, null);
            databaseHelper.getDatabase().delete("book_series", null, null);
            databaseHelper.getDatabase().delete("book_entity_category", null, null);
            databaseHelper.getDatabase().delete("book_entity_contributor", null, null);
            databaseHelper.getDatabase().delete("book_entity_content", null, null);
            databaseHelper.getDatabase().delete("book_entity_reference", null, null);
            long currentTimeMillis2 = System.currentTimeMillis();
            ReaderSettings readerSettings2 = this.preferences;
            // The time is taken after the deletes, and apply writes it asynchronously.
            readerSettings2.statePrefs.edit().putLong("books_reset_cache_time", currentTimeMillis2).apply();
            return true;
        }
        return false;
    }
}
