package app.catalog

import android.content.Intent
import kotlin.coroutines.CoroutineContext

// Branches of ResultHandler's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 0, 2, 3, else

            0 -> {
                val intentData = p1 as Intent
                Unit
            }
            2 -> {
                val error = p1 as Throwable
                logging.Logger.e(error)
                Unit
            }
            3 -> {
                val exception = p1 as Throwable
                val logger = logging.Logger.Forest
                logger.tag("BooksListViewModel")
                logger.e(exception.message ?: "")
                Unit
            }
            else -> {
                (p1 as CoroutineContext.Element) as? s50.x_2
            }
