package app.details

import androidx.compose.runtime.Composer
import app.catalog.ComposeLambda
import app.compose.lambda.ComposableLambdas
import app.library3.MyLibraryViewModel
import app.ui2.Resource
import app.util.AppUtils

// Branches of ComposeActionHandler's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 0, else

        0 -> {
            val composer = p1 as Composer
            // Skips the group only when the low two bits of p2 equal 2 and the composer allows
            // skipping.
            if (((p2 as Int) and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                AppUtils.ThemeWrapper(
                    null,
                    ComposableLambdas.remember(
                        -1894146111,
                        composer,
                        ComposeLambda(target as PublicationDetailsFragment, 1)
                    ) as Function2<Composer, Int, Unit>,
                    composer,
                    48
                )
            }
            Unit
        }
        else -> {
            (target as MyLibraryViewModel).stateStream.onNext(Resource.State(3, null))
            Unit
        }
