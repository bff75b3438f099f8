/*
 * An Rx Action that sets the preventCleanup flag on every selected library item in memory. It then
 * writes each item's flag to the my_library_items table inside a single SQLite transaction.
 */
package app.library3;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.di5.AppContainer;
import app.library.LibraryItem;
import kotlin.collections.CollectionsKt;
import app.mylibrary.MyLibraryItemDbAdapter;

import java.util.Iterator;
import java.util.List;

public final class PreventCleanupUpdater implements io.reactivex.functions.Action {
    public final boolean preventCleanup;
    public final MyLibraryViewModel state;

    public PreventCleanupUpdater(MyLibraryViewModel myLibraryViewModel, boolean z) {
        this.state = myLibraryViewModel;
        this.preventCleanup = z;
    }

    @Override // callbacks.Task
    public final void run() {
        MyLibraryViewModel myLibraryViewModel = this.state;
        // The in-memory flags change first, even when the database step is skipped afterwards.
        Iterator it = myLibraryViewModel.getSelectedItems().iterator();
        while (it.hasNext()) {
            ((LibraryItem) it.next()).preventCleanup = this.preventCleanup;
        }
        // The loop iterates a snapshot copy, so changes to the selection during the write do not
        // affect it.
        List<LibraryItem> items = (List) CollectionsKt.toList(myLibraryViewModel.getSelectedItems());
        ThreadLocal threadLocal = MyLibraryItemDbAdapter.dateFormatLocal;
        // An empty selection returns before any database or transaction is opened.
        if (items.isEmpty()) {
            return;
        }
        SQLiteDatabase writableDatabase = AppContainer.getInstance().databaseHelper.getWritableDatabase();
        // endTransaction in the finally block commits only if setTransactionSuccessful was
        // reached. An exception midway rolls back every row written so far.
        writableDatabase.beginTransaction();
        // One ContentValues is reused, and each iteration overwrites its single prevent_cleanup
        // entry.
        ContentValues contentValues = new ContentValues();
        try {
            for (LibraryItem item : items) {
                // The flag is stored as 1 or 0 because SQLite has no boolean column type.
                contentValues.put("prevent_cleanup", Integer.valueOf(item.preventCleanup ? 1 : 0));
                AppContainer.getInstance().databaseHelper.getWritableDatabase().update("my_library_items", contentValues, "ROWID = " + item.modifiedTime, null);
            }
            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }
    }
}
