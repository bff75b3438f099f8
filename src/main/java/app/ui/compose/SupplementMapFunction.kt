package app.ui.compose

import androidx.core.view.isGone
import app.articlepreview.ArticleCardHolder
import app.books2.BookPagedResult
import app.device.AppConfig.NewsFeedApi
import app.di5.AppContainer
import issue.model.IssueCalendarItem
import app.ui2.NullableValue

// Runs one of several unrelated mappings, chosen by [kind].
class SupplementMapFunction(private val kind: Int) : (Any?) -> Any? {
    /**
     * Throwable kinds 1 and 4 only log the error and return Unit. Kind 2 also tags the log and
     * returns io.reactivex.Single.i applied to NullableValue.EMPTY instead of Unit.
     */
    override fun invoke(p0: Any?): Any? = when (kind) {
        0 -> {
            val p0 = p0 as IssueCalendarItem
            p0.key
        }
        1 -> {
            val t1 = p0 as Throwable
            logging.Logger.e(t1)
            Unit
        }
        2 -> {
            val it = p0 as Throwable
            val forest = logging.Logger.Forest
            forest.tag("BookReaderRepository")
            forest.e(it)
            io.reactivex.Single.just(NullableValue.EMPTY)
        }
        3 -> ","
        4 -> {
            val it = p0 as Throwable
            logging.Logger.e(it)
            Unit
        }
        5 -> Unit
        6 -> {
            val holder = p0 as ArticleCardHolder
            val config = AppContainer.instance.appConfiguration

            // The status view is hidden only when app mode is enabled and the feed API is anything
            // but PublicationsRSSFeed. Otherwise its visibility is left as it was, and a null
            // status is skipped.
            if (config.appMode.isEnabled &&
                config.oemBuildParams.newsFeedApi != NewsFeedApi.PublicationsRSSFeed
            ) {
                holder.status?.isGone = true
            }
            Unit
        }
        7 -> {
            val paged = p0 as BookPagedResult
            // This is true only when itemsOrEmpty holds at least one element.
            paged.itemsOrEmpty.isNotEmpty()
        }
        else -> Unit
    }
}
