/*
 * Sets up the app's SQLite database, its shared preferences and the folder where it keeps files. A
 * DBOpenHelper holds one shared writable connection and counts its users, so each non-null
 * getDatabase must be matched by closeDatabase. create() builds the helper and the preferences and
 * starts a receiver that tracks whether external storage is mounted. That receiver updates two
 * static flags and notifies listeners registered by key. The file helpers resolve names inside
 * getDataDir, which picks external or internal storage from those flags and the internal-memory
 * preference. moveData and clearData copy and delete whole directory trees.
 */
package com.evsanor.pressreader.android.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.evsanor.pressreader.android.core.layout.trx.PageDbAdapter;
import com.evsanor.pressreader.android.core.trx.MyLibraryItemDbAdapter;
import com.evsanor.pressreader.android.core.trx.MyLibraryStatsDbAdapter;
import com.evsanor.pressreader.android.core.trx.RadioItemDbAdapter;
import com.evsanor.pressreader.android.core.trx.RecentItemsDbAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Every member of this class is static, so its connection, preferences and storage flags are
 * shared by the whole process.
 */
public class DataStorageHelper {

    /**
     * The database the app's DatabaseHelper opens (AppConfig.databaseName), read at class load. The
     * data directory takes the same name.
     */
    private static final String DB_NAME = app.device.AppConfig.getDatabaseName();
    /**
     * The data folder shares the database's name, so getDataDir resolves to the storage root plus
     * DB_NAME.
     */
    private static final String DATA_DIR_NAME = DB_NAME;
    /**
     * On the models in NOOK_COLOR, internal data lives in this folder under the system root
     * directory instead of the app's files directory.
     */
    private static final String NOOK_DATA_DIR_NAME = "media";
    /**
     * isNookColor matches these against Build.MODEL exactly, including case.
     */
    private static final String[] NOOK_COLOR = {"NookColor", "NOOKColor", "LogicPD Zoom2"};
    /**
     * SQLiteOpenHelper calls onUpgrade when this is higher than the stored version. The upgrade
     * chain's last case moves a database from 33 to 34, so raising this needs a new case there and
     * matching changes in createTables.
     */
    private static final int DB_VERSION = 34;

    /**
     * Copy buffer of 32 KiB used by moveData.
     */
    private static final int BUFFER_LENGTH = 32768;

    /**
     * Kept so stopWatchingExternalStorage can unregister the same receiver instance.
     */
    private static BroadcastReceiver mExternalStorageReceiver;
    private static DBOpenHelper mHelper;
    private static SharedPreferences mPreferences;

    /**
     * Both flags stay false until the first updateExternalStorageState call, which create() makes.
     */
    private static boolean mExternalStorageAvailable = false; // SD card available to read
    private static boolean mExternalStorageWriteable = false; // SD card available to write

    /**
     * Keyed by an object the caller picks, so adding with a key that is already present replaces
     * that listener. Notification order follows HashMap iteration and is not specified.
     */
    private static Map<Object, OnExternalStorageStateChangedListener> mOnExternalStorageStateChangedListeners = new HashMap<Object, OnExternalStorageStateChangedListener>();

    /**
     * Returns null before create() or when the helper cannot open the database. Each non-null
     * result raises the helper's open count.
     */
    public static SQLiteDatabase getDatabase() {
        if (mHelper == null)
            return null;

        return mHelper.getDatabase();
    }

    /**
     * Lowers the open count; the connection is only closed once the count reaches zero.
     */
    public static void closeDatabase() {
        if (mHelper != null) {
            mHelper.closeDatabase();
        }
    }

    /**
     * True for both read-write and read-only mounts, as of the last state update.
     */
    public static boolean isExternalStorageAvailable() {
        return mExternalStorageAvailable;
    }

    public static boolean isExternalStorageWriteable() {
        return mExternalStorageWriteable;
    }
    
    /**
     * The preference key comes from the app configuration and defaults to false when unset.
     * mPreferences must already be set by create() or getPreferences().
     */
    public static boolean isInternalStorageAvailable() {
        return mPreferences.getBoolean(GAppBase.sInstance.getAppConfiguration()
                .getUseInternalMemory(), false);
    }

    public interface OnExternalStorageStateChangedListener {
        void onExternalStorageStateChanged(boolean available, boolean writeable);
    }

    /**
     * The listener is not called on registration, only on the next state update.
     */
    public static void addOnExternalStorageStateChangedListener(Object key, OnExternalStorageStateChangedListener listener) {
        mOnExternalStorageStateChangedListeners.put(key, listener);
    }

    /**
     * Removing a key that was never added does nothing.
     */
    public static void removeOnExternalStorageStateChangedListener(Object key) {
        mOnExternalStorageStateChangedListeners.remove(key);
    }


    /** DBOpenHelper's table creation, for the program's own helper (app.ui2.DatabaseHelper). */
    public static void createTables(SQLiteDatabase db) {
        // Runs the schema script on whatever database is passed, with no connection of this class
        // involved.
        DBOpenHelper.createTables(db);
    }

    /**
     * Applies the same step-by-step migration used by DBOpenHelper.onUpgrade to a database
     * supplied by the caller.
     */
    public static void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        DBOpenHelper.upgradeTables(db, oldVersion, newVersion);
    }
    /**
     * Adds a single shared connection on top of SQLiteOpenHelper, guarded by mLocker and counted
     * by mDbOpensCounter.
     */
    private static class DBOpenHelper extends SQLiteOpenHelper {

        /**
         * Lock for mDatabase and mDbOpensCounter, so opening and closing from several threads do
         * not race.
         */
        final private Object mLocker = new Object();
        private SQLiteDatabase mDatabase = null;
        /**
         * Number of getDatabase calls not yet matched by closeDatabase.
         */
        private int mDbOpensCounter = 0;

        public DBOpenHelper() {
            // GAppBase.sInstance supplies the context, so it must be set before the helper is
            // built.
            super(GAppBase.sInstance, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) throws SQLiteException {
            // A new database gets the full current schema in one pass, which is why createTables
            // must describe the same end state that the upgrade chain reaches.
            createTables(db);
        }

        /**
         * SQLite index names are unique across the whole schema, which is why lookups on different
         * tables use distinct index names.
         */
        static void createTables(SQLiteDatabase db) throws SQLiteException {
            db.execSQL("CREATE TABLE services (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "name TEXT not null," +
                    "client_name TEXT not null," +
                    "url TEXT not null," +
                    "application_url TEXT not null," +
                    "user_name TEXT not null," +
                    "activation_number TEXT not null," +
                    "activation_type INTEGER not null," +
                    "activation_id TEXT);");
            // Makes the service name unique, so inserting a second service with the same name
            // fails.
            db.execSQL("CREATE UNIQUE INDEX idx_by_name ON services(name);");

            db.execSQL(MyLibraryItemDbAdapter.CREATE_TABLE);

            db.execSQL(PageDbAdapter.CREATE_TABLE);

            db.execSQL("CREATE TABLE subscriptions (" +
                    "id INTEGER PRIMARY KEY," +
                    "service_name TEXT NOT NULL," +
                    "cid TEXT NOT NULL," +
                    "title TEXT NOT NULL," +
                    "country TEXT NOT NULL," +
                    "language TEXT NOT NULL" +
                    ");");

            // The composite key lets the same cid appear once for each service.
            db.execSQL("CREATE TABLE newspapers (" +
                    "service_id INTEGER NOT NULL," +
                    "cid TEXT NOT NULL," +
                    "title TEXT NOT NULL," +
                    "parent_name TEXT," +
                    "reading_allowed INTEGER NOT NULL," +
                    "printing_allowed INTEGER NOT NULL," +
                    "export_allowed INTEGER NOT NULL," +
                    "enable_smart INTEGER NOT NULL," +
                    "background_color INTEGER NOT NULL," +
                    "media TEXT NOT NULL," +
                    "is_right_to_left INTEGER NOT NULL," +
                    "rate INTEGER NOT NULL," +
                    "supplement_name TEXT," +
                    "schedule TEXT NOT NULL," +
                    "subscribed INTEGER NOT NULL," +
                    "country_iso_code TEXT NOT NULL," +
                    "title_is_free INTEGER," +
                    "title_is_favorite INTEGER," +
                    "language TEXT NOT NULL," +
                    "parent_cid TEXT," +
                    "type INTEGER," +
                    "order_num INTEGER," +
                    "CONSTRAINT primary_key_constraint PRIMARY KEY (service_id,cid)" +
                    ");");
            db.execSQL("CREATE INDEX idx_by_language ON newspapers(language);");
            db.execSQL("CREATE INDEX idx_by_parent_cid ON newspapers(parent_cid);");
            db.execSQL("CREATE INDEX idx_by_country_iso_code_on_newspapers ON newspapers(country_iso_code);");

            final String sql = "CREATE TABLE bundles (" +
                    "service_id INTEGER NOT NULL," +
                    "product_id TEXT NOT NULL," +
                    "product_name TEXT NOT NULL," +
                    "product_type INTEGER NOT NULL," +
                    "issue_date_from TEXT NOT NULL," +
                    "issue_date_to TEXT NOT NULL," +
                    "is_flexible INTEGER NOT NULL," +
                    "is_renewable INTEGER NOT NULL," +
                    "is_renewable_in_appstore INTEGER NOT NULL," +
                    "is_subscription INTEGER NOT NULL," +
                    "bundle_start_date TEXT," +
                    "issues_limit INTEGER NOT NULL," +
                    "prepaid_issues_expired_after TEXT NOT NULL," +
                    "itunes_product_id TEXT," +
                    " CONSTRAINT primary_key_constraint PRIMARY KEY (service_id,product_id)" +
                    ");";
            db.execSQL(sql);

            db.execSQL("CREATE TABLE countries (" +
                    "service_id INTEGER NOT NULL," +
                    "iso_code TEXT NOT NULL," +
                    "name TEXT NOT NULL," +
                    "CONSTRAINT primary_key_constraint PRIMARY KEY (service_id,iso_code)" +
                    ");");
            db.execSQL("CREATE TABLE categories (" +
                    "service_id INTEGER NOT NULL," +
                    "display_name TEXT NOT NULL," +
                    "name TEXT NOT NULL," +
                    "CONSTRAINT primary_key_constraint PRIMARY KEY (service_id,display_name)" +
                    ");");

            // This link table has no key, so duplicate rows are allowed. The two indexes serve
            // lookups by newspaper and by country within a service.
            db.execSQL("CREATE TABLE newspapers_to_countries (" +
                    "service_id INTEGER NOT NULL," +
                    "cid TEXT NOT NULL," +
                    "country_iso_code TEXT NOT NULL);");
            db.execSQL("CREATE INDEX idx_by_cid ON newspapers_to_countries(service_id,cid);");
            db.execSQL("CREATE INDEX idx_by_country_iso_code ON newspapers_to_countries(service_id,country_iso_code);");

            // Same layout as newspapers_to_countries, linking newspapers to category names.
            db.execSQL("CREATE TABLE newspapers_to_categories (" +
                    "service_id INTEGER NOT NULL," +
                    "cid TEXT NOT NULL," +
                    "category_name TEXT NOT NULL);");
            db.execSQL("CREATE INDEX idx_catalog_by_cid ON newspapers_to_categories(service_id,cid);");
            db.execSQL("CREATE INDEX idx_by_category_name ON newspapers_to_categories(service_id,category_name);");

            // Same layout again, linking newspapers to bundles with per-link price and date
            // fields.
            db.execSQL("CREATE TABLE newspapers_to_bundles (" +
                    "service_id INTEGER NOT NULL," +
                    "cid TEXT NOT NULL," +
                    "bundle_id TEXT NOT NULL," +
                    "price INTEGER NOT NULL," +
                    "apply_to_sections INTEGER NOT NULL," +
                    "is_exclude INTEGER NOT NULL," +
                    "issue_date TEXT," +
                    "issue_weekdays TEXT NOT NULL);");
            db.execSQL("CREATE INDEX idx_bundle_by_cid ON newspapers_to_bundles(service_id,cid);");
            db.execSQL("CREATE INDEX idx_by_bundle_id ON newspapers_to_bundles(service_id,bundle_id);");

            db.execSQL(MyLibraryStatsDbAdapter.CREATE_TABLE);
            db.execSQL(RecentItemsDbAdapter.CREATE_TABLE);
            db.execSQL(RadioItemDbAdapter.CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) throws SQLiteException {
            upgradeTables(db, oldVersion, newVersion);
        }

        static void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) throws SQLiteException {
            // incremental upgrade from version 21 and later; older databases are recreated
            switch (oldVersion) {
                // Cases fall through with no break, so entry at any version runs every later step
                // in order. For example, oldVersion 30 runs cases 30, 31, 32 and 33 and leaves
                // oldVersion at 34.
                case 21:
                    db.execSQL(MyLibraryStatsDbAdapter.CREATE_TABLE);
                    oldVersion++;
                case 22:
                    db.execSQL("ALTER TABLE my_library_items ADD COLUMN advice INTEGER");
                    oldVersion++;
                case 23:
                    db.execSQL("ALTER TABLE newspapers ADD COLUMN supplement_name TEXT");
                    db.execSQL("ALTER TABLE newspapers ADD COLUMN title_is_free INTEGER");
                    oldVersion++;
                case 24:
                    db.execSQL("ALTER TABLE newspapers ADD COLUMN title_is_favorite INTEGER");
                    oldVersion++;
                case 25:
                    db.execSQL("ALTER TABLE newspapers ADD COLUMN parent_cid TEXT");
                    oldVersion++;
                case 26:
                    db.execSQL(RecentItemsDbAdapter.CREATE_TABLE);
                    oldVersion++;
                case 27:
                    // The step from 27 to 28 has no schema change; it only advances the counter.
                    oldVersion++;
                case 28:
                    db.execSQL("CREATE INDEX idx_by_parent_cid ON newspapers(parent_cid);");
                    db.execSQL("CREATE INDEX idx_by_country_iso_code_on_newspapers ON newspapers(country_iso_code);");
                    oldVersion++;
                case 29:
                    db.execSQL("ALTER TABLE services ADD COLUMN activation_id TEXT;");
                    // IF NOT EXISTS is needed because case 28 has already created this index when
                    // the upgrade started at 28 or earlier.
                    db.execSQL("CREATE INDEX IF NOT EXISTS idx_by_country_iso_code_on_newspapers ON newspapers(country_iso_code);");
                    db.execSQL("DROP INDEX IF EXISTS idx_by_country_iso_code;");
                    oldVersion++;
                case 30:
                    db.execSQL("ALTER TABLE my_library_items ADD COLUMN is_right_to_left INTEGER");
                    oldVersion++;
                case 31:
                    // An SQLiteException here, such as a duplicate column name, is printed and
                    // swallowed so the later steps still run. If the first ALTER throws, the
                    // second is not attempted.
                    try {
                        db.execSQL("ALTER TABLE newspapers ADD COLUMN type INTEGER");
                        db.execSQL("ALTER TABLE newspapers ADD COLUMN order_num INTEGER");
                    } catch (SQLiteException e) {
                        e.printStackTrace();
                    }
                    oldVersion++;
                case 32:
                    // Failure of this ALTER is printed and ignored in the same way, so case 33
                    // still runs.
                    try {
                        db.execSQL("ALTER TABLE my_library_items ADD COLUMN message_id INTEGER");
                    } catch (SQLiteException e) {
                        e.printStackTrace();
                    }
                    oldVersion++;
                case 33:
                    db.execSQL(RadioItemDbAdapter.CREATE_TABLE);
                    oldVersion++;
                    // Only this case ends the chain, with oldVersion then equal to 34.
                    break;
                default:
                    break;
            }

            // Only a database below 21 gets here with oldVersion at 21 or less, because it hits
            // default and keeps its value. Entry at 21 leaves 34. For example, 20 stays 20, so
            // every table is dropped and recreated.
            if (oldVersion <= 21) {
                Log.w(DataStorageHelper.class.getName(), "Updating database from version " + oldVersion + " to " +
                        newVersion + ", which will destroy all old data");
                db.execSQL("DROP TABLE IF EXISTS " + "services");
                db.execSQL("DROP TABLE IF EXISTS " + "my_library_items");
                db.execSQL("DROP TABLE IF EXISTS " + "pages");
                db.execSQL("DROP TABLE IF EXISTS " + "subscriptions");
                db.execSQL("DROP TABLE IF EXISTS " + "newspapers_to_countries");
                db.execSQL("DROP TABLE IF EXISTS " + "newspapers_to_categories");
                db.execSQL("DROP TABLE IF EXISTS " + "newspapers_to_bundles");
                db.execSQL("DROP TABLE IF EXISTS " + "countries");
                db.execSQL("DROP TABLE IF EXISTS " + "categories");
                db.execSQL("DROP TABLE IF EXISTS " + "bundles");
                db.execSQL("DROP TABLE IF EXISTS " + "newspapers");
                db.execSQL("DROP TABLE IF EXISTS " + "newspaper_radio");
                // Rebuilds the complete current schema after the drops, including the tables
                // defined by the adapter classes.
                createTables(db);
            }
        }

        /**
         * Opens the writable connection lazily after a full close and resets the count there, so
         * every successful call adds one. If opening fails, null is returned and the count is left
         * unchanged.
         */
        public SQLiteDatabase getDatabase() {
            synchronized (mLocker) {
                if (mDatabase == null)
                    try {
                        mDatabase = getWritableDatabase();
                        mDatabase.setLockingEnabled(true);
                        mDbOpensCounter = 0;
                    } catch (SQLiteException e) {
                        e.printStackTrace();
                        return null;
                    }
                mDbOpensCounter++;
                return mDatabase;
            }
        }

        /**
         * Closing when the count is at or below zero lets extra calls pass harmlessly. The count
         * can go negative until the next open resets it to zero.
         */
        public void closeDatabase() {
            synchronized (mLocker) {
                mDbOpensCounter--;
                if (mDbOpensCounter <= 0 && mDatabase != null) {
                    if (mDatabase.isOpen()) {
                        mDatabase.close();
                    }
                    mDatabase = null;
                }
            }
        }

        /**
         * Deletes the rows of each listed table and keeps the schema. An exception stops the
         * remaining deletes and is printed. The finally block balances the getDatabase call above.
         */
        private void clearDatabase() {
            SQLiteDatabase database = getDatabase();

            if (database != null) {
                try {
                    database.delete("services", null, null);
                    database.delete("my_library_items", null, null);
                    database.delete("pages", null, null);
                    database.delete("subscriptions", null, null);
                    database.delete("newspapers_to_countries", null, null);
                    database.delete("newspapers", null, null);
                    database.delete("newspapers_to_categories", null, null);
                    database.delete("newspapers_to_bundles", null, null);
                    database.delete("countries", null, null);
                    database.delete("categories", null, null);
                    database.delete("bundles", null, null);
                    database.delete("newspaper_radio", null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeDatabase();
                }
            }
        }
    }

    /**
     * The helper and preferences are made only on the first call, but the external-storage watcher
     * is started on every call. Must run before getDatabase, clearAll or the file helpers.
     */
    public static void create() {
        if (mHelper == null)
            mHelper = new DBOpenHelper();

        if (mPreferences == null)
            mPreferences = GAppBase.sInstance.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);

        startWatchingExternalStorage();
    }

    /**
     * Resets the device id, then empties the listed tables and every preference. mHelper and
     * mPreferences are dereferenced directly, so create() must have run.
     */
    public static void clearAll() {
        // Read Device id
        GeneralInfo.initDeviceId();
        // Reset device id
        GeneralInfo.resetDeviceId(GAppBase.sInstance);

        mHelper.clearDatabase();
        // commit writes synchronously, so preferences are already empty when clearAll returns.
        mPreferences.edit().clear().commit();
    }

    private static void startWatchingExternalStorage() {
        // Both mount and unmount broadcasts are handled the same way, by reading the state again.
        mExternalStorageReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                updateExternalStorageState();
            }

        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media broadcasts carry a file-scheme data URI. An IntentFilter without a data scheme
        // only matches intents that have no data, so without this line the receiver would not
        // fire.
        filter.addDataScheme("file");

        GAppBase.sInstance.registerReceiver(mExternalStorageReceiver, filter);
        // Reads the state once at start so the flags are valid before any broadcast arrives;
        // listeners registered by then are notified too.
        updateExternalStorageState();
    }

    /**
     * Must follow create(); Android throws IllegalArgumentException when asked to unregister a
     * receiver that is not registered.
     */
    public static void stopWatchingExternalStorage() {
        GAppBase.sInstance.unregisterReceiver(mExternalStorageReceiver);
    }

    /**
     * Mounted sets both flags, read-only mount sets only availability, and any other state clears
     * both. Listeners are called on every update, even when nothing changed.
     */
    private static void updateExternalStorageState() {
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mExternalStorageWriteable = mExternalStorageAvailable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            mExternalStorageWriteable = mExternalStorageAvailable = false;
        }

        // Listeners must not add or remove listeners from inside the callback, because this loop
        // iterates the live map's values.
        for (OnExternalStorageStateChangedListener listener : mOnExternalStorageStateChangedListeners.values()) {
            if (listener != null) {
                listener.onExternalStorageStateChanged(mExternalStorageAvailable, mExternalStorageWriteable);
            }
        }
    }

    public static SharedPreferences getPreferences() {
        // The program's application is no GAppBase (create() never runs): the file opens on the app's context.
        if (mPreferences == null)
            mPreferences = com.evsanor.pressreader.android.App.instance.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
        return mPreferences;
    }

    public static boolean isNookColor() {
        // Returns true only when Build.MODEL equals one of the NOOK_COLOR strings.
        return Arrays.asList(NOOK_COLOR).contains(Build.MODEL);
    }

    /**
     * Writes go to the writeable data dir, which is created if missing. Only MODE_APPEND is
     * honoured; any other mode truncates the file. Returns null instead of throwing when the file
     * cannot be opened.
     */
    public static FileOutputStream openFileOutput(String name, int mode) {
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(new File(DataStorageHelper.getDataDir(true), name), mode == Context.MODE_APPEND);
        } catch (FileNotFoundException e) {
        }
        return stream;
    }

    /**
     * Reads from the readable data dir. On a read-only mount this can differ from where
     * openFileOutput writes, since the write side may fall back to internal storage. Returns null
     * when the file is missing.
     */
    public static FileInputStream openFileInput(String name) {
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(new File(DataStorageHelper.getDataDir(false), name));
        } catch (FileNotFoundException e) {
        }
        return stream;
    }

    /**
     * File.length gives 0 for a missing file, so 0 means missing or empty.
     */
    public static long getFileSize(String name) {
        long size = 0;
        try {
            size = new File(DataStorageHelper.getDataDir(false), name).length();
        } catch (Exception e) {
        }
        return size;
    }

    public static boolean fileExists(String name) {
        boolean result = false;
        try {
            result = new File(DataStorageHelper.getDataDir(false), name).exists();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Deletes in the writeable data dir, which may differ from where fileExists and getFile look.
     * Returns false when nothing was deleted.
     */
    public static boolean deleteFile(String name) {
        return new File(DataStorageHelper.getDataDir(true), name).delete();
    }

    /**
     * Builds the path in the readable data dir without checking that the file exists.
     */
    public static File getFile(String name) {
        return new File(DataStorageHelper.getDataDir(false), name);
    }

    public static File getInternalDir() {
        if (DataStorageHelper.isNookColor()) {
            return new File(Environment.getRootDirectory(), NOOK_DATA_DIR_NAME);
        } else {
            return GAppBase.sInstance.getFilesDir();
        }
    }

    /**
     * External storage is chosen when the requested access is available there, or whenever the
     * internal-memory preference is off. For example, with the card unmounted and the preference
     * on, internal is used; with the preference off, external is returned anyway.
     */
    public static File getStorageDir(boolean writeable) {
        return (((writeable && mExternalStorageWriteable) || (!writeable && mExternalStorageAvailable)) || !DataStorageHelper.isInternalStorageAvailable()) ?
                Environment.getExternalStorageDirectory() :
                getInternalDir();
    }

    /**
     * The folder is created only for writeable requests, and a mkdirs failure is ignored. Readers
     * may therefore get a path that does not exist.
     */
    public static File getDataDir(boolean writeable) {
        File result = new File(getStorageDir(writeable), DATA_DIR_NAME);

        if (result != null && writeable && !result.exists())
            result.mkdirs();

        return result;
    }

    /**
     * Always the internal location, whatever the storage flags say.
     */
    public static File getInternalDataDir() {
        return new File(getInternalDir(), DATA_DIR_NAME);
    }

    /**
     * True only when the internal-memory preference is on and the internal data folder exists with
     * at least one entry.
     */
    public static boolean isInternalContentAvailable() {
        boolean result = false;

        if (DataStorageHelper.isInternalStorageAvailable()) {
            File dir = DataStorageHelper.getInternalDataDir();
            if (dir != null && dir.exists() && dir.list().length > 0)
                result = true;
        }

        return result;
    }

    /**
     * Returns free space in whole MiB, rounded down. For example, 1000 blocks of 4096 bytes is
     * 4096000 bytes, which gives 3. Both factors are longs, so the product does not overflow int.
     */
    public static long getAvailableSpace(File dir) {
        StatFs stat = new StatFs(dir.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();

        return availableBlocks * blockSize / (1024 * 1024);
    }

    /**
     * Copies recursively and deletes each source after its copy. Returns false when the source is
     * missing or a file copy throws; otherwise returns true even if some child move or delete
     * failed.
     */
    public static boolean moveData(File source, File dest) {
        boolean result = false;

        if (source.exists()) {
            if (source.isDirectory()) {
                if (!dest.exists()) {
                    // mkdir creates only the last level, so the parent of dest must already exist.
                    dest.mkdir();
                }

                String[] children = source.list();
                for (int i = 0; i < children.length; i++) {
                    moveData(new File(source, children[i]), new File(dest, children[i]));
                }
            } else {
                InputStream in = null;
                OutputStream out = null;

                try {
                    in = new FileInputStream(source);

                    // An existing dest file is truncated and overwritten.
                    out = new FileOutputStream(dest);

                    byte[] buf = new byte[BUFFER_LENGTH];
                    int len;

                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // On a copy error the source is kept, any partial dest stays, and the finally
                    // block still closes both streams.
                    return result;
                } finally {
                    try {
                        if (in != null)
                            in.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (out != null)
                            out.close();
                    } catch (IOException e) {
                    }
                }
            }

            // A directory is only removed if all its children were moved out. Otherwise this
            // delete fails silently and result is still set.
            source.delete();
            result = true;
        }

        return result;
    }

    /**
     * Deletes depth-first so each directory is empty when its own delete runs. Failed deletes are
     * ignored.
     */
    public static void clearData(File file) {
        if (file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                clearData(new File(file, children[i]));
            }
        }

        file.delete();
    }
}
