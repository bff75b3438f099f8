/*
 * Stores library items as rows of the my_library_items table. toContentValues turns a LibraryItem
 * into a full row, which insertItem adds and updateItem writes over an existing row. The other
 * update methods change only the download date, the two dimension columns or the state. Rows are
 * addressed by ROWID, taken from the item's modifiedTime or, in updateState, passed in directly.
 * Each method gets the database from the app container, and all but updateDimensions skip the work
 * when it is null; errors are logged or reported instead of thrown.
 */
package app.mylibrary;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.database.DatabaseQueries;
import app.di5.AppContainer;
import app.library.LibraryItem;

import logging.Logger;

import com.facebook.appevents.ErrorLogConsumer;

import com.evsanor.pressreader.android.core.catalog.Publication2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class MyLibraryItemDbAdapter extends DatabaseQueries {
    /**
     * SimpleDateFormat keeps internal state and is not thread-safe, so each thread gets its own
     * date-only formatter. With Locale.US the digits stay ASCII whatever the device locale is.
     */
    public static final ThreadLocal<SimpleDateFormat> dateFormatLocal = new ThreadLocal<SimpleDateFormat>() {
        @Override // java.lang.ThreadLocal
        public final SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        }
    };
    /**
     * A single formatter shared by every thread, so each use must lock on it, as toContentValues
     * does. The Z is a literal character; the formatter still formats in the default time zone.
     */
    public static final SimpleDateFormat expirationFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    /**
     * Builds the complete column set for one row, so an insert or a full update always writes
     * every column. Several columns hold a field other than the one the column name suggests:
     * language takes the issue label, current_page_number the download mode, certificate the
     * section name, is_right_to_left isUpdated(), is_opened hasAdvertisement(), width and height
     * the page flags and the article count, disable_feature1 the pending version, and
     * additional_raw_data the issue name. Most flags are written as 1 or 0.
     */
    public static ContentValues toContentValues(LibraryItem item) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("issue_id", item.getIssueCode());
        contentValues.put("title", item.getTitle());
        contentValues.put("pages_count", Integer.valueOf(item.getSize()));
        contentValues.put("enable_smart", Boolean.valueOf(item.enableSmart));
        contentValues.put("parent_name", item.parentName);
        contentValues.put("country", item.getCountry());
        contentValues.put("language", item.getIssueLabel());
        contentValues.put("state", Integer.valueOf(item.state.get()));
        StringBuilder sb = new StringBuilder();
        ArrayList arrayList = item.licenseUrls;
        // z marks the first element, so a newline goes only between URLs: ["a", "b"] is stored as
        // a\nb, a single URL is stored as is, and an empty list stores an empty string.
        boolean z = true;
        for (int i = 0; i < arrayList.size(); i++) {
            String str = (String) arrayList.get(i);
            if (z) {
                z = false;
            } else {
                sb.append('\n');
            }
            sb.append(str);
        }
        contentValues.put("license_urls", sb.toString());
        contentValues.put("current_page_number", Integer.valueOf(item.downloadMode));
        contentValues.put("certificate", item.sectionName);
        contentValues.put("advice", Integer.valueOf(item.advice ? 1 : 0));
        contentValues.put("is_right_to_left", Integer.valueOf(item.isUpdated() ? 1 : 0));
        contentValues.put("message_id", item.getTimestamp());
        // Without a completion date the row records the current day, so an item that never
        // completed still gets a download_date.
        contentValues.put("download_date", dateFormatLocal.get().format(item.completedDate != null ? item.completedDate : new Date()));
        SimpleDateFormat simpleDateFormat = expirationFormat;
        Date date = item.expirationDate;
        // A missing expiration date is replaced by a far-future one. The year, month and day are
        // set below (Calendar months start at 0, so 0 is January), while the hour, minute and
        // second stay those of the current moment.
        if (date == null) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(2100, 0, 1);
            date = calendar.getTime();
        }
        // expirationFormat is shared across threads, so formatting happens while holding its lock.
        synchronized (simpleDateFormat) {
            contentValues.put("expiration_date", simpleDateFormat.format(date));
        }
        contentValues.put("prevent_cleanup", Integer.valueOf(item.preventCleanup ? 1 : 0));
        contentValues.put("service_name", item.getServiceName());
        contentValues.put("sound_disabled", Integer.valueOf(item.soundDisabled));
        contentValues.put("layout_version", Integer.valueOf(item.layoutVersion));
        contentValues.put("language_support", Integer.valueOf(item.languageSupport));
        contentValues.put("is_opened", Integer.valueOf(item.hasAdvertisement() ? 1 : 0));
        contentValues.put("is_smartflow_disabled", Integer.valueOf(item.smartflowDisabled ? 1 : 0));
        contentValues.put("is_replica_disabled", Integer.valueOf(item.replicaDisabled ? 1 : 0));
        contentValues.put("is_bookmarks_restricted", Integer.valueOf(item.bookmarksRestricted ? 1 : 0));
        contentValues.put("is_page_printing_disabled", Integer.valueOf(item.pagePrintingDisabled ? 1 : 0));
        contentValues.put("is_article_printing_disabled", Integer.valueOf(item.articlePrintingDisabled ? 1 : 0));
        contentValues.put("is_comments_disabled", Integer.valueOf(item.commentsDisabled ? 1 : 0));
        contentValues.put("is_article_email_sharing_disabled", Integer.valueOf(item.articleEmailSharingDisabled ? 1 : 0));
        contentValues.put("is_diggit_disabled", Integer.valueOf(item.diggitDisabled ? 1 : 0));
        contentValues.put("is_delicious_disabled", Integer.valueOf(item.deliciousDisabled ? 1 : 0));
        contentValues.put("is_facebook_disabled", Integer.valueOf(item.facebookDisabled ? 1 : 0));
        contentValues.put("is_twitter_disabled", Integer.valueOf(item.twitterDisabled ? 1 : 0));
        contentValues.put("is_livejournal_disabled", Integer.valueOf(item.livejournalDisabled ? 1 : 0));
        contentValues.put("is_wordpress_disabled", Integer.valueOf(item.wordpressDisabled ? 1 : 0));
        contentValues.put("is_evernote_disabled", Integer.valueOf(item.evernoteDisabled ? 1 : 0));
        contentValues.put("is_instapaper_disabled", Integer.valueOf(item.instapaperDisabled ? 1 : 0));
        contentValues.put("is_onenote_disabled", Integer.valueOf(item.onenoteDisabled ? 1 : 0));
        contentValues.put("is_translation_disabled", Integer.valueOf(item.translationDisabled ? 1 : 0));
        contentValues.put("is_translation_disabled_by_publisher", Integer.valueOf(item.translationDisabledByPublisher ? 1 : 0));
        contentValues.put("is_copy_article_disabled", Integer.valueOf(item.copyArticleDisabled ? 1 : 0));
        contentValues.put("is_vote_disabled", Integer.valueOf(item.voteDisabled ? 1 : 0));
        contentValues.put("enc_type", Integer.valueOf(item.encType));
        // Always written as 0, so each insert or full update clears any tracked value already
        // stored on the row.
        contentValues.put("is_tracked", (Integer) 0);
        contentValues.put("parent_cid", item.parentCid);
        contentValues.put("supplement_name", item.supplementName);
        contentValues.put("background_color", Integer.valueOf(item.pageBackgroundColor));
        contentValues.put("width", Integer.valueOf(item.getPageFlags()));
        contentValues.put("height", Integer.valueOf(item.getArticleCount()));
        contentValues.put("message_date", Long.valueOf(item.messageDate));
        contentValues.put("expunge_version", item.expungeVersion);
        contentValues.put("sent_time", Long.valueOf(item.sentTime));
        Publication2.PublicationType publicationType = item.catalogEntry;
        // The enum's ordinal is stored, so reordering the PublicationType constants would change
        // what existing rows mean. An item without a catalog entry stores null.
        contentValues.put("mylibrary_type", publicationType == null ? null : Integer.valueOf(publicationType.ordinal()));
        contentValues.put("schedule", item.schedule);
        contentValues.put("disable_feature1", item.pendingVersion);
        contentValues.put("additional_raw_data", item.issueName);
        contentValues.put("is_sample_content", Integer.valueOf(item.sampleContent ? 1 : 0));
        contentValues.put("renew_error", Integer.valueOf(item.renewError ? 1 : 0));
        File file = item.cacheDir;
        // Stores the absolute path of the cache directory, or null when the item has none.
        contentValues.put("base_dir", file != null ? file.getAbsolutePath() : null);
        return contentValues;
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, which itself returns -1 when an insert
     * fails. This method also returns -1 when the database is unavailable or an exception is
     * caught, so callers can test for -1 alone.
     */
    public static long insertItem(LibraryItem item) {
        ContentValues contentValues = toContentValues(item);
        SQLiteDatabase database = AppContainer.getInstance().databaseHelper.getDatabase();
        if (database == null) {
            return -1L;
        }
        try {
            return database.insert("my_library_items", null, contentValues);
        } catch (SQLiteException e) {
            Logger.Tree tree = Logger.tree;
            tree.tag("MyLibraryItemDbAdapter");
            tree.error("Inserting my library item into DB failed - %s", new Object[]{e.getMessage()});
            return -1L;
        } catch (Exception e2) {
            Logger.report(e2);
            return -1L;
        }
    }

    public static void updateItem(LibraryItem item) {
        ContentValues contentValues = toContentValues(item);
        SQLiteDatabase database = AppContainer.getInstance().databaseHelper.getDatabase();
        if (database == null) {
            return;
        }
        try {
            // The id is concatenated into the where clause as a number. If no row has that ROWID,
            // the update changes nothing and nothing is logged.
            database.update("my_library_items", contentValues, "ROWID = " + item.modifiedTime, null);
        } catch (SQLiteException e) {
            Logger.Tree tree = Logger.tree;
            tree.error(ErrorLogConsumer.startTaggedLine(tree, "MyLibraryItemDbAdapter", "Updating my library item with id = ").append(item.modifiedTime)
                    .append(" in DB failed - ").append(e.getMessage()).toString());
        } catch (Exception e2) {
            Logger.report(e2);
        }
    }

    public static void updateDownloadDate(LibraryItem item) {
        ContentValues contentValues = new ContentValues();
        // Writes only download_date, formatted from completedDate, and leaves every other column
        // untouched.
        contentValues.put("download_date", dateFormatLocal.get().format(item.completedDate));
        SQLiteDatabase database = AppContainer.getInstance().databaseHelper.getDatabase();
        if (database == null) {
            return;
        }
        try {
            database.update("my_library_items", contentValues, "ROWID = " + item.modifiedTime, null);
        } catch (SQLiteException e) {
            Logger.Tree tree = Logger.tree;
            tree.error(ErrorLogConsumer.startTaggedLine(tree, "MyLibraryItemDbAdapter", "Updating my library item with id = ").append(item.modifiedTime)
                    .append(" in DB failed - ").append(e.getMessage()).toString());
        } catch (Exception e2) {
            Logger.report(e2);
        }
    }

    /**
     * Rewrites only the width and height columns. The database is not checked for null here; any
     * failure, including a null database, ends in the catch and is reported instead of thrown.
     */
    public static void updateDimensions(LibraryItem item) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("width", Integer.valueOf(item.getPageFlags()));
        contentValues.put("height", Integer.valueOf(item.getArticleCount()));
        try {
            AppContainer.getInstance().databaseHelper.getDatabase().update("my_library_items", contentValues, "ROWID = " + item.modifiedTime, null);
        } catch (Throwable th) {
            Logger.report(th);
        }
    }

    /**
     * Takes the state value and the row id directly, for callers that hold only the id rather than
     * a LibraryItem.
     */
    public static void updateState(int i, long j) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("state", Integer.valueOf(i));
        SQLiteDatabase database = AppContainer.getInstance().databaseHelper.getDatabase();
        if (database == null) {
            return;
        }
        try {
            database.update("my_library_items", contentValues, "ROWID = " + j, null);
        } catch (SQLiteException e) {
            Logger.Tree tree = Logger.tree;
            tree.tag("MyLibraryItemDbAdapter");
            tree.error("Updating my library item with id = " + j + " in DB failed - " + e.getMessage());
        } catch (Exception e2) {
            Logger.report(e2);
        }
    }

    /**
     * Deletes the one row whose ROWID is the item's modifiedTime; a missing row is not treated as
     * an error.
     */
    public static void deleteItem(LibraryItem localLibraryItem) {
        SQLiteDatabase database = AppContainer.getInstance().databaseHelper.getDatabase();
        if (database == null) {
            return;
        }
        try {
            database.delete("my_library_items", "ROWID = " + localLibraryItem.modifiedTime, null);
        } catch (SQLiteException e) {
            Logger.Tree tree = Logger.tree;
            tree.error(ErrorLogConsumer.startTaggedLine(tree, "MyLibraryItemDbAdapter", "Deleting my library item with id = ").append(localLibraryItem.modifiedTime)
                    .append(" from DB failed - ").append(e.getMessage()).toString());
        } catch (Exception e2) {
            Logger.report(e2);
        }
    }
}
