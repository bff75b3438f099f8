/*
 * Acts as a SAX end-element callback that stores the page list built by its source in SQLite. The
 * delete of the item's old rows and the inserts of the new ones share one transaction, so a
 * failure part way rolls back both and the old rows stay.
 */
package app.cache.pages;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.sax.EndElementListener;

import app.article.Page;
import app.core.LicenseDecryptor;
import app.di5.AppContainer;

import logging.Logger;

import java.util.ArrayList;

/**
 * Runs when the parsed element ends and writes the pages held in source.getState() into the pages
 * table, replacing earlier rows.
 */
public final class PageDbWriter implements EndElementListener {

    public final LicenseDecryptor source;

    public PageDbWriter(LicenseDecryptor source) {
        this.source = source;
    }

    @Override
    public final void end() {
        // getState is expected to hold Page objects; a null state means there is nothing to store,
        // so the method does nothing.
        ArrayList pages = (ArrayList) source.getState();
        if (pages != null) {
            ContentValues values = new ContentValues();
            SQLiteDatabase db = AppContainer.getInstance().databaseHelper.getWritableDatabase();
            if (db != null) {
                try {
                    db.beginTransaction();
                    if (!pages.isEmpty()) {
                        // Only the first page's item id drives the delete, so all pages in the
                        // list must belong to one item; an empty list deletes nothing and commits
                        // an empty transaction.
                        final Page page0 = (Page) pages.get(0);
                        final String titleId = String.valueOf(page0.issue.issue.modifiedTime);
                        db.delete("pages", "my_library_item_id=?", new String[]{titleId});
                    }
                    for (Object o : pages) {
                        Page page = (Page) o;
                        // Clearing the shared ContentValues keeps columns of the previous page out
                        // of this row.
                        values.clear();
                        values.put("my_library_item_id", page.issue.issue.modifiedTime);
                        values.put("page_number", page.index);
                        values.put("page_name", page.name);
                        values.put("section_name", page.sectionName);
                        values.put("width", page.bounds.width);
                        values.put("height", page.bounds.height);
                        values.put("zoom_scales", page.joinOffsets());
                        db.insert("pages", null, values);
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    // Any exception skips setTransactionSuccessful, so endTransaction in finally
                    // rolls back; the error is logged, not rethrown.
                    Logger.logError(e);
                } finally {
                    db.endTransaction();
                }
            }
        }
    }
}
