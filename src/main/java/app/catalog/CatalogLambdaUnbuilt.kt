package app.catalog

import app.compose.lambda.ComposableLambdas.create as ComposableLambda
import app.catalog.ui.CatalogContent
import app.catalog.ui.BooksFragment

// Branches of CatalogLambda's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 1

            1 -> {
                val composer = first as Composer
                if (((second as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    ThemeWrapper(
                        null,
                        ComposableLambda(212470309, composer, CatalogContent(target as BooksFragment)),
                        composer,
                        48,
                    )
                }
                return Unit
            }
