package app.ui.callbacks

import android.net.Uri
import app.article3.FunctionWrapper
import app.article3.ArticleCallbackAdapter
import io.reactivex.Single
import app.books2.BookItem
import app.callbacks.ErrorHandler
import app.callbacks.SwitchFunction
import app.callbacks3.MultiActionFunction
import app.catalog.ResultHandler
import app.catalog.dao.PublicationCategoryCrossRefInsertAdapter
import app.catalog.dao.PublicationDao
import app.catalog.ui.DispatchLambda
import app.catalog2.CallbackDispatcher
import app.catalog2.CatalogUiLambda
import androidx.sqlite.SQLiteConnection as DatabaseSource
import app.mappers.FunctionMapper
import app.publications.CoverCell
import app.reader2.BookLicenseController
import io.reactivex.internal.operators.single.SingleMap
import app.rx.TransformedSingle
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

            2 -> {
                // BookLicenseController target, (BookItem) argument
                val openBookState = p1 as BookLicenseController.OpenBookState
                // Online needs a purchase round trip. Offline answers at once from the stored
                // library book and license.
                when (openBookState) {
                    is BookLicenseController.OpenBookState.Online -> {
                        val controller = target as BookLicenseController
                        val book = argument as BookItem

                        // Purchase the book, then pass the result through the open-book steps
                        val purchase = controller.purchaseBook(book, false)
                        // Each wrapper takes the previous Single as its source, so the steps run
                        // in this order: map, error handler, deferred step, dispatch, then the
                        // final transform. Reordering changes which step sees the others' results
                        // and errors.
                        val mapped = SingleMap(
                            purchase,
                            CallbackDispatcher(
                                26,
                                CatalogUiLambda(
                                    4,
                                    controller,
                                    book
                                )
                            )
                        )
                        val handled = SingleMap<Any?, Any?>(
                            mapped,
                            ErrorHandler(
                                20,
                                SwitchFunction(
                                    14,
                                    controller
                                )
                            )
                        )
                        val deferred = io.reactivex.internal.operators.single.SingleDoOnSuccess<Any?>(
                            handled,
                            FunctionWrapper(
                                28,
                                MultiActionFunction(
                                    12,
                                    controller
                                )
                            )
                        )
                        val dispatched = SingleMap<Any?, Any?>(
                            deferred,
                            ArticleCallbackAdapter(
                                25,
                                DispatchLambda(
                                    11,
                                    controller
                                )
                            )
                        )
                        return TransformedSingle(
                            dispatched,
                            FunctionMapper(
                                24,
                                ResultHandler(
                                    4
                                )
                            )
                        )
                    }

                    is BookLicenseController.OpenBookState.Offline -> {
                        // The offline license is wrapped with a null message.
                        return Single.just(
                            BookLicenseController.OpenBookDetails(
                                openBookState.myLibraryBookItem,
                                BookLicenseController.LicenseWithMessage(openBookState.license, null)
                            )
                        )
                    }
                }
            }
            else -> {
                // Live data target, (SearchViewModel) argument
                val self = target as androidx.lifecycle.x_2<Resource<PublicationsSearchResult>>

                // Passes the view model's current search result to self.
                self.k((argument as SearchViewModel).currentSearchResult())
                return Unit
            }
        }
    }
}
