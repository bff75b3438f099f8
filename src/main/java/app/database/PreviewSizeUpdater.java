/*
 * Action that writes a publication's preview_width and preview_height into its newspapers row,
 * keyed by cid, inside a transaction on the app-wide database.
 */
package app.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.di5.AppContainer;
import io.reactivex.functions.Action;

import com.evsanor.pressreader.android.core.catalog.Publication2;

import static logging.Logger.logError;

public final class PreviewSizeUpdater implements Action {

	public final NewspaperDao repository;
	public final Publication2 newspaper;

	public PreviewSizeUpdater(NewspaperDao repository, Publication2 newspaper) {
		this.repository = repository;
		this.newspaper = newspaper;
	}

	@Override
	public void run() {
		Publication2 newspaper = this.newspaper;
		SQLiteDatabase database = AppContainer.getInstance().databaseHelper.getWritableDatabase();
		if (database != null) {
			try {
				database.beginTransaction();
				ContentValues values = new ContentValues();
				// preview_width takes pageTotal and preview_height takes downloadStatus from the
				// publication.
				values.put("preview_width", newspaper.pageTotal);
				values.put("preview_height", newspaper.downloadStatus);
				database.update("newspapers", values, "cid=?", new String[]{newspaper.cid});
				database.setTransactionSuccessful();
			} catch (Exception e) {
				logError(e);
			} finally {
				// Ending the transaction in finally rolls the update back when
				// setTransactionSuccessful was not reached. Errors are only logged.
				database.endTransaction();
			}
		}
	}
}
