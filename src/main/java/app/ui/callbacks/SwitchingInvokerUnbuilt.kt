package app.ui.callbacks

import app.article3.FunctionWrapper
import app.article3.ArticleCallbackAdapter
import app.books2.BookItem
import app.callbacks.ErrorHandler
import app.callbacks.SwitchFunction
import app.callbacks3.MultiActionFunction
import app.catalog.ResultHandler
import app.catalog.ui.DispatchLambda
import app.catalog2.CallbackDispatcher
import app.catalog2.CatalogUiLambda
import app.mappers.FunctionMapper
import app.reader2.BookLicenseController
import io.reactivex.internal.operators.single.SingleMap
import app.ui2.Resource
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
// kind 2 (open book state; app.reader2.OpenBookChain does this work); built: 0 (MainActivity), 3 (MyLibraryThumbnailView) and 5 (PublicationDao.insertAll, its own branch now)

// Branches of SwitchingInvoker's kind switch that no code in this part of the program constructs, kept verbatim.
// kind 2 (open book state; app.reader2.OpenBookChain does this work); built: 0 (MainActivity), 3 (MyLibraryThumbnailView) and 5, the else (PublicationDao)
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
                        return SingleMap<Any?, Any?>(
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

// Also unbuilt (moved later): the else branch (live data target, SearchViewModel argument); built kinds are 0, 3 and 5.
            else -> {
                // Live data target, (SearchViewModel) argument
                val self = target as androidx.lifecycle.MediatorLiveData<Resource<PublicationsSearchResult>>

                // Passes the view model's current search result to self.
                self.value = (argument as SearchViewModel).currentSearchResult()
                return Unit
            }
