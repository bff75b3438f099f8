package app.widget.topstories

import app.ui.compose.ContributorErrorHandler
import app.ui.compose.ContributorTitlesMapper
import catalogui.ContributorResultMapper
import com.evsanor.pressreader.android.books.BookCatalogLoader
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilterFactory
import com.evsanor.pressreader.android.core.catalog.bundles.BundlesViewModel
import contributors.Contributor
import contributors.ContributorSource
import errors.FailureStates
import kotlin.jvm.internal.Ref
import logging.Logger
import payment.PaymentSession
import rxadapters.ErrorFunction
import rxadapters.MapFunction
import rxbridges.MapFunctionBridge
import rxdisposables.DisposeHandle
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.internal.operators.single.SingleOnErrorReturn
import storefront.StorefrontViewModel
import app.ui2.Resource

// Branches of ActionHandler's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 1, 2, 3, else

            1 -> {
                Logger.tag("Payment")
                Logger.d("time to stop")
                val saved2 = owner as PaymentSession
                // Stops the poller first, then disposes the handle held in the ref. The handle may
                // still be null if it was never assigned.
                saved2.statusPoller.stop()
                val saved1 =
                    (extra as Ref.ObjectRef<*>).element as DisposeHandle?
                saved1?.dispose()
                return Unit
            }
            2 -> {
                // Builds a filter for all titles of this contributor and searches the catalog with
                // it.
                val contributor = value as Contributor
                val filter = NewspaperFilterFactory.forName(
                    contributor.name,
                    NewspaperFilter.ContributorFilter(
                        NewspaperFilter.ContributorFilter.Mode.ALL,
                        null,
                        contributor.id,
                        null,
                        50
                    ),
                    null,
                    4
                )
                val saved2 = owner as BookCatalogLoader
                val obj = saved2.catalogService.search(null, 20, filter)
                val titlesMapper = ContributorTitlesMapper(5, extra as ContributorSource)
                // The titles are mapped first. The contributor and filter are then attached to the
                // result.
                val mapped = SingleMap<Any?, Any?>(obj, MapFunction(18, titlesMapper))
                val withResult = SingleMap<Any?, Any?>(
                    mapped,
                    MapFunctionBridge(21, ContributorResultMapper(1, contributor, filter))
                )
                // A search error becomes a value through ContributorErrorHandler, so subscribers
                // get a result instead of an error.
                val errorHandler = ErrorFunction(
                    23,
                    ContributorErrorHandler(3, contributor, filter)
                )

                return SingleOnErrorReturn<Any?>(
                    withResult,
                    errorHandler
                ).cache()
            }
            3 -> {
                val vm = owner as StorefrontViewModel
                val uiState = vm.uiState
                // Changes uiState only while it still equals the state captured in extra, so a
                // newer state set in the meantime is kept.
                if (uiState.value == extra) {
                    val current = uiState.value
                    uiState.value = if (current != null) Resource.errorFrom(current, "", true) else null
                }
                return Unit
            }
            else -> {
                val error = value as Throwable
                val viewModel = owner as BundlesViewModel
                // The same guard applies here: the failure replaces the state only if no other
                // state has been set since extra was captured.
                if (viewModel.state.value == extra) {
                    val failure = FailureStates.from(viewModel.context, error)
                    viewModel.state.value = failure
                }
                return Unit
            }
