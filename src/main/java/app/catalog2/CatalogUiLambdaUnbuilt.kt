package app.catalog2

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

// Kinds 0 and 4 (built: 1, 3, 5, 6; kind 0 only by app/callbacks4/PanelCallbackUnbuilt.kt), moved in round 2.
            0 -> (owner as io.reactivex.ObservableEmitter<Any?>).onNext((argument as StateHolder).state.value)
            4 -> return (owner as NewsEvents).openBook(argument as BookItem)
