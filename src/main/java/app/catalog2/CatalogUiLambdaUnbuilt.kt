package app.catalog2

import reader.NewsEvents
import app.localstore.BookItem

// Branches of CatalogUiLambda's kind switch that no code in this part of the program constructs, kept verbatim.
// kinds 0, 4; built: 1, 3, 5, 6 (kind 0 only by app/callbacks4/PanelCallbackUnbuilt.kt)
            0 -> (owner as io.reactivex.ObservableEmitter<Any?>).onNext((argument as StateHolder).state.value)
            4 -> return (owner as NewsEvents).openBook(argument as BookItem)
