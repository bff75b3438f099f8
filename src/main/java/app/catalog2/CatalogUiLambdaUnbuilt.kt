package app.catalog2

import catalog.CatalogGridState
import grid.GridSpan
import views.CatalogGrid
import views.CatalogGridSingletons
import views.ErrorItemContent
import views.HeaderItemContent
import views.ItemKeySelector
import app.repository.DefaultBooksRepository
import app.books2.BookPagedResult
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import publications.hub.HubViewModel2
import reader.NewsEvents
import app.localstore.BookItem

// Branches of CatalogUiLambda's kind switch (and the kind-2 constructor) that no code in this part of the program constructs, kept verbatim.

    constructor(owner: DefaultBooksRepository, index: Int, label: String, filter: NewspaperFilter) : this(2, owner, filter)

            2 -> {
                val page = p1 as BookPagedResult

                (owner as DefaultBooksRepository).cache.onPageLoaded(page, argument as NewspaperFilter)
            }
            else -> (owner as HubViewModel2).sendEvent(HubViewModel2.HubEvent.OpenProduct(argument as String, p1 as Boolean))

// Kinds 0 and 4 (built: 3, 5, 6; kind 0 only by app/callbacks4/PanelCallbackUnbuilt.kt), moved in round 2.
            0 -> (owner as io.reactivex.ObservableEmitter<Any?>).onNext((argument as StateHolder).state.value)
            4 -> return (owner as NewsEvents).openBook(argument as BookItem)

// Kind 1, moved in round 2 (second stint): only app/ui/compose/TopNewsContentLambda.kt builds it, and nothing constructs that lambda.
            1 -> {
                val scope = p1 as j0.p0_2
                val span = GridSpan(1)
                val state = owner as CatalogGridState
                @Suppress("UNCHECKED_CAST")
                val onItemClick = argument as (Any?) -> Unit

                j0.p0_2.b(scope, span, androidx.compose.runtime.internal.composableLambdaInstance(955667458, true, HeaderItemContent(state, onItemClick)), 5)
                val items = state.items
                val keySelector = ItemKeySelector(0)
                scope.c(
                    items.size,
                    CatalogGrid.ItemKey(keySelector, items),
                    CatalogGrid.ItemContentType(CatalogGrid.DefaultContentType.INSTANCE, items),
                    androidx.compose.runtime.internal.composableLambdaInstance(699646206, true, CatalogGrid.ItemContent(items, onItemClick))
                )
                // An error item takes precedence over the loading placeholders; with neither,
                // nothing follows the items.
                if (state.hasError) {
                    j0.p0_2.b(scope, null, androidx.compose.runtime.internal.composableLambdaInstance(-1260196537, true, ErrorItemContent(onItemClick)), 7)
                } else if (state.isLoading) {
                    // Two placeholder cells are added while loading.
                    scope.c(2, null, j0.o0_2.h, CatalogGridSingletons.placeholderContent)
                }
            }
