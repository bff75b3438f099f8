/*
 * Persists the expunges collected by ExpungeParser when the root XML element ends, replacing any
 * rows already stored for the library item. Each expunge becomes one row in the expunges table,
 * with enum ordinals and a JSON rect list that ExpungeLoader reads back.
 */
package com.evsanor.pressreader.android.core.layout.expunges;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.sax.EndElementListener;

import app.di5.AppContainer;

import app.library.LibraryItem;

import com.google.gson.Gson;

import library.storage.ExpungeTable;

import java.util.ArrayList;

public final class ExpungeSaver implements EndElementListener {
    public final ExpungeParser parser;
    public final LibraryItem libraryItem;

    public ExpungeSaver(final ExpungeParser parser, final LibraryItem libraryItem) {
        this.parser = parser;
        this.libraryItem = libraryItem;
    }

    @Override
    public void end() {
        ArrayList<Expunge> expunges = parser.expunges;
        // With nothing parsed, the method returns before deleting, so existing stored rows are
        // kept.
        if (expunges.isEmpty()) {
            return;
        }

        // Deletion runs before the database null check and outside the transaction below.
        ExpungeTable.deleteByLibraryItemId(libraryItem);

        final ContentValues values = new ContentValues();
        final SQLiteDatabase database = AppContainer.getInstance().databaseHelper.getDatabase();
        if (database == null) {
            return;
        }

        try {
            database.beginTransaction();

            for (Expunge expunge : expunges) {
                // One ContentValues object is reused, so clearing it keeps the previous row's
                // columns out of this insert.
                values.clear();
                values.put("my_library_item_id", expunge.libraryItemId);
                values.put("page_number", expunge.pageNumber);
                values.put("label", expunge.label);
                values.put("label_orientation", expunge.labelOrientation);
                values.put("font_name", expunge.fontName);
                values.put("font_size", expunge.fontSize);
                values.put("font_color", expunge.fontColor);
                values.put("border_style", expunge.borderStyle.ordinal());
                values.put("border_thickness", expunge.borderThickness.ordinal());
                values.put("border_color", expunge.borderColor);
                values.put("fill_color", expunge.fillColor);
                values.put("rects", new Gson().toJson(expunge.rects));

                database.insert("expunges", null, values);
            }

            database.setTransactionSuccessful();
        } catch (Exception ex) {
            logging.Logger.e(ex);
        } finally {
            database.endTransaction();
        }
    }
}
