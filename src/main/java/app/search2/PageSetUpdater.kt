/*
 * Updates the collections popup once its pages are in. The pages go to the PageSetManager first.
 * If the popup has a header item, the header is checked by the saved state, and the list adapter
 * is notified only in that case. When the set is saved, the header also gets the earliest page
 * date as title, collection names as subtitle if collections are enabled, and a delete entry in
 * Bookmarks mode.
 */
package app.search2

import android.content.res.Resources
import android.text.TextUtils
import android.widget.BaseAdapter
import android.widget.ListView
import app.article.PageSetManager
import com.evsanor.pressreader.android.R
import app.menu.MenuItem
import app.articles.SavedPage
import java.util.ArrayList
import java.util.Date

class PageSetUpdater(
	val adapterHolder: CollectionsPopup,
	val progressCallback: PageSetManager,
	val itemList: ArrayList<Any>,
	val resources: Resources,
) : io.reactivex.functions.Action {
	override fun run() {
		adapterHolder.let { holder ->
			progressCallback.setPages(holder.pages)
			holder.headerItem?.let {
				it.setChecked(progressCallback.isSaved())
				if (progressCallback.isSaved()) {
					val uniqueCatalogsName: String = SavedPage.getCollectionNames(holder.pages)

					// Earliest saved page date, or now when none is earlier
					var completionDate = Date()
					// The search starts at now, so future dates never win: pages from two and five
					// days ago give the five-day-old date.
					for (page in holder.pages) {
						if (page.date.before(completionDate)) {
							completionDate = page.date
						}
					}
					it.title = holder.context.getString(R.string.page_set_saved, holder.dateFormat.format(completionDate))

					if (holder.appConfiguration.collections.enabled) {
						it.subtitle = when {
							TextUtils.isEmpty(uniqueCatalogsName) -> ""
							else -> "${holder.context.getString(R.string.collections)}: $uniqueCatalogsName"
						}
					}
					if (holder.mode == PopupMode.Bookmarks) {
						// itemList must not be empty; with three items the delete entry goes in at
						// index 2, just ahead of the last item.
						itemList.add(itemList.size.dec(), MenuItem(0, R.drawable.ic_bookmark_delete, resources.getString(R.string.btn_delete), null, com.evsanor.pressreader.android.newspaperview.n_2(holder, progressCallback)))
					}
				}
				(holder.getContentView() as ListView).let {
					(it.adapter as BaseAdapter).notifyDataSetChanged()
				}
			}
		}
	}
}
