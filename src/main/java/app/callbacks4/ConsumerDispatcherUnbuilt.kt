package app.callbacks4

import publications.hub.LoadPublicationsCallback
import catalog3.CatalogLoader

// Branches of ConsumerDispatcher's kind switch that no code in this part of the program constructs, kept verbatim.
// kind 12; built: 6, 16, 17, 19, 20, 25
            12 -> {
                val ids = t as List<Any?>
                return (target as CatalogLoader).let {
                    Single.zip(Single.just(ids), it.loadLatestIssues(ids)) { books, issues ->
                        it.mergeBooksAndIssues(books, issues)
                    }
                }
            }
// apply's else (a publications load callback): every kind built for apply has its own branch
            else -> return  (target as LoadPublicationsCallback).invoke(t)
