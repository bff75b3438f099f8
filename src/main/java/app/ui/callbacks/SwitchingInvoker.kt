package app.ui.callbacks

import android.net.Uri
import io.reactivex.Single
import app.catalog.dao.PublicationCategoryCrossRefInsertAdapter
import app.catalog.dao.PublicationDao
import androidx.sqlite.SQLiteConnection as DatabaseSource
import app.publications.CoverCell
import app.ui2.Resource
import app.ui2.MutableRef
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.v2.thumbnail.view.MyLibraryThumbnailView
import publications.hub.SearchViewModel

/**
 * Single-argument callback whose behaviour is selected by [kind]; [target] and
 * [argument] are the values captured for that behaviour.
 */
class SwitchingInvoker(
    private val kind: Int,
    private val target: Any?,
    private val argument: Any?,
) : (Any?) -> Any? {

    /** A library thumbnail rebinding its cell on a refresh (kind 3), in the form the thumbnail builds it. */
    constructor(target: MyLibraryThumbnailView, argument: Any?) : this(3, target, argument)

    @Suppress("UNUSED_VARIABLE", "UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        // kind picks one branch, and each branch casts target, argument and p1 to fixed types, so
        // a mismatched pairing fails with ClassCastException at the first cast.
        when (kind) {
            1 -> {
                // PublicationDao target, (ArrayList) cross refs argument, connection parameter
                val connection = p1 as DatabaseSource
                val adapter: PublicationCategoryCrossRefInsertAdapter = (target as PublicationDao).__insertAdapterOfPublicationCategoryRef
                val crossRefs = argument as ArrayList<*>

                // The statement is compiled once and reused for every row. INSERT OR REPLACE makes
                // a duplicate publicationId and categoryId pair overwrite the existing row instead
                // of failing.
                val statement = connection.prepare("INSERT OR REPLACE INTO `publication_category_cross_ref` (`publicationId`,`categoryId`) VALUES (?,?)")
                // use closes the statement both when the loop ends and when an insert throws
                // partway through.
                statement.use { stmt ->
                    val iterator = crossRefs.iterator()
                    while (iterator.hasNext()) {
                        val crossRef = iterator.next()
                        // Null entries are skipped. An empty list inserts nothing and still
                        // returns Unit.
                        if (crossRef != null) {
                            adapter.bind(stmt, crossRef)
                            stmt.step()
                            // reset lets the same compiled statement run again for the next row.
                            stmt.reset()
                        }
                    }
                }
                return Unit
            }
            0 -> {
                // MainActivity target, (Uri) argument
                val result = p1 as MutableRef<*>
                val mainActivity = target as MainActivity
                // deepLinkItem is overwritten with the resolved value, even when it is null,
                // before the fallback check reads it.
                mainActivity.deepLinkItem = result.value as DeepLinkItem?
                val queryParameter = (argument as Uri).getQueryParameter("article_id")
                // article_id is a fallback only: a resolved deep-link item takes precedence over
                // it.
                if (mainActivity.deepLinkItem == null && queryParameter != null) {
                    mainActivity.openArticle(queryParameter)
                }
                // Runs in every case, whether or not an article was opened above.
                mainActivity.handlePendingDeepLink()
                return Unit
            }

            3 -> {
                // MyLibraryThumbnailView target, (CoverCell) argument
                (target as MyLibraryThumbnailView).bindModel(argument as CoverCell)
                return Unit
            }

            5 -> {
                // PublicationDao target, (Array) publications argument, connection parameter (its
                // insertAll): the rows are written through the DAO's publication insert adapter,
                // whose INSERT OR REPLACE overwrites a publication stored under the same id.
                (target as PublicationDao).__insertAdapterOfPublication.insert(p1 as DatabaseSource, argument as Array<Any?>)
                return Unit
            }
            else -> return Unit
        }
    }
}
