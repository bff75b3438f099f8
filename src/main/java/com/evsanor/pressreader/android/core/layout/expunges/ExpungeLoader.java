/*
 * Reads the stored expunges of an issue from the local database and turns each table row back into
 * an Expunge. It mirrors ExpungeSaver: enum columns hold ordinals, and the rects column holds a
 * JSON list of LayoutRect.
 */
package com.evsanor.pressreader.android.core.layout.expunges;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.article.IssueLayout;

import app.database.DatabaseQueries;

import app.di5.AppContainer;

import app.library.LibraryItem;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

public final class ExpungeLoader {
    public static ArrayList load(final IssueLayout layout) {
        final LibraryItem issue = layout.issue;
        final SQLiteDatabase database = AppContainer.getInstance().databaseHelper.getDatabase();
        // Rows are matched on the issue's modifiedTime, the same value ExpungeStartListener stores
        // as libraryItemId when parsing.
        final Cursor cursor = DatabaseQueries.query(
                database,
                "expunges",
                null,
                "my_library_item_id = ?",
                new String[]{String.valueOf(issue.modifiedTime)},
                null
        );

        // A null cursor yields null, while a query with no rows yields an empty list, so callers
        // must handle both.
        if (cursor == null) {
            return null;
        }

        // The type token keeps the ArrayList<LayoutRect> element type that Gson needs, and it is
        // built once for all rows.
        final Type rectListType = new RectListTypeToken().getType();
        final ArrayList<Expunge> expunges = new ArrayList<>();
        try {
            final int colId = cursor.getColumnIndex("my_library_item_id");
            final int colPageNumber = cursor.getColumnIndex("page_number");
            final int colLabel = cursor.getColumnIndex("label");
            final int colLabelOrientation = cursor.getColumnIndex("label_orientation");
            final int colFontName = cursor.getColumnIndex("font_name");
            final int colFontSize = cursor.getColumnIndex("font_size");
            final int colFontColor = cursor.getColumnIndex("font_color");
            final int colBorderStyle = cursor.getColumnIndex("border_style");
            final int colborderThickness = cursor.getColumnIndex("border_thickness");
            final int colBorderColor = cursor.getColumnIndex("border_color");
            final int colFillColor = cursor.getColumnIndex("fill_color");
            final int colRects = cursor.getColumnIndex("rects");

            while (cursor.moveToNext()) {
                final Expunge expunge = new Expunge();
                expunge.libraryItemId = cursor.getLong(colId);
                expunge.pageNumber = cursor.getInt(colPageNumber);
                expunge.label = cursor.getString(colLabel);
                expunge.labelOrientation = cursor.getInt(colLabelOrientation);
                expunge.fontName = cursor.getString(colFontName);
                expunge.fontSize = cursor.getInt(colFontSize);
                expunge.fontColor = cursor.getInt(colFontColor);
                // Ordinals index values(), so a stored number outside the enum's range throws
                // ArrayIndexOutOfBoundsException and aborts the whole load.
                expunge.borderStyle = Expunge.BorderStyle.values()[cursor.getInt(colBorderStyle)];
                expunge.borderThickness = Expunge.BorderThickness.values()[cursor.getInt(colborderThickness)];
                expunge.borderColor = cursor.getInt(colBorderColor);
                expunge.fillColor = cursor.getInt(colFillColor);

                // A failed rect decode is logged, and the expunge is still added with its initial
                // empty rect list.
                try {
                    final Gson gson = new Gson();
                    expunge.rects = gson.fromJson(cursor.getString(colRects), rectListType);
                } catch (Exception e) {
                    logging.Logger.e(e);
                }

                expunges.add(expunge);
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            cursor.close();
        }

        return expunges;
    }
}
