/*
 * Applies per-article data to an issue in one of two ways. With offlineOnly, it counts stored
 * offline actions of type 4 per article id for the item's service and writes each count into the
 * matching article's tileZoom. Otherwise it collects the indexes of the given pages and loads
 * comments for them.
 */
package app.library;

import android.database.Cursor;

import com.evsanor.pressreader.android.core.Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.article.Article;
import app.article.Page;
import app.database.DatabaseQueries;
import app.di5.AppContainer;
import app.settings.SettingsJsonParser;
import app.tasks.OfflineTask;
import app.tasks.TaskType4;
import io.reactivex.functions.Action;
import seldefen.OfflineActionDbAdapter;

public final class SeldeFenRunnable implements Action {
	
	public final LibraryItem issue;
	public final boolean offlineOnly;
	public final ArrayList articles;

	public SeldeFenRunnable(LibraryItem issue, boolean offlineOnly, ArrayList articles) {
		this.issue = issue;
		this.offlineOnly = offlineOnly;
		this.articles = articles;
	}

	@Override
	public final void run() {
		final LibraryItem that = issue;
		final boolean offlineOnly = this.offlineOnly;
		
		final HashMap<String, Integer> tileZoomMap = new HashMap<>();
		
		if (offlineOnly) {
			final Service service = AppContainer.getInstance().getCoreServiceManager().getServiceOrDefault(that.serviceName);

			// No offline data is read when the service is missing or the Service reports itself
			// offline.
			if (service == null || service.getOffline()) {
                return;
			}

			Cursor cursor = DatabaseQueries.rawQuery(
                    "select * from offline_actions where service_id=? and action_type=?",
					new String[]{String.valueOf(service.serviceId), String.valueOf(4)});
			
			final ArrayList<OfflineTask> actions = new ArrayList<>();
			
			// A null cursor leaves the action list empty; a non-null cursor is closed after it is
			// fully read.
			if (cursor != null) {
				while (cursor.moveToNext()) {
					actions.add(OfflineActionDbAdapter.actionFromCursor(4, cursor));
				}
				cursor.close();
			}
			
			// Count the stored actions per article
			for (OfflineTask offlineTask : actions) {
				TaskType4 task = (TaskType4) offlineTask;
                if (tileZoomMap.containsKey(SettingsJsonParser.optString(task.payload, "article_id", ""))) {
                    tileZoomMap.put(
                            SettingsJsonParser.optString(task.payload, "article_id", ""),
                            tileZoomMap.get(SettingsJsonParser.optString(task.payload, "article_id", "")) + 1);
                } else {
                    tileZoomMap.put(SettingsJsonParser.optString(task.payload, "article_id", ""), 1);
                }
			}
			
			for (Map.Entry<String, Integer> entry : tileZoomMap.entrySet()) {
				// Ids with no matching article in the index are skipped, so their counts are
				// discarded.
				final Article article = that.articleIndex.findArticle(entry.getKey());
				if (article != null) {
					article.tileZoom = entry.getValue();
				}
			}
			
		} else {
		    final ArrayList view = articles;
			final ArrayList<Page> items = view;
			final ArrayList<Integer> pages = new ArrayList<>();

			// The articles list is treated as Page objects here; each page's index is copied into
			// an int array for loadArticleComments.
			for (Page layoutItem : items) {
				pages.add(layoutItem.index);
			}

			final int[] ids = new int[pages.size()];

			for (int i = 0; i < pages.size(); i++) {
				ids[i] = pages.get(i);
			}

			that.loadArticleComments(ids);
		}
	}
}
