/*
 * Runs one of three callbacks, chosen by kind, on the target and argument captured at
 * construction, casting each to the types that branch expects. Kind 1 inserts an array of
 * recommended items through the DAO's insert adapter on the given SQLite connection. Kind 2 turns
 * a book's access state into an Rx Single. Any other kind logs a click on a matching captioned
 * image card.
 */
package app.callback

import app.catalog.dao.RecommendedDaoImpl
import entity.RecommendedItem as RecommendedEntity
import com.braze.models.cards.CaptionedImageCard
import com.braze.models.cards.Card
import publications.hub.HubViewModel
import app.books2.BookAccessState
import app.books2.BookItem
import app.reader2.BookLicenseController
import com.evsanor.pressreader.android.core.catalog.books.data.exception.BookNotAvailableException
import com.evsanor.pressreader.android.core.catalog.books.data.exception.PaidBookException
import com.evsanor.pressreader.android.core.catalog.books.data.exception.RenewBookFailedException

class BranchedFunction(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?,
) : Function1<Any?, Any?> {
    override fun invoke(input: Any?): Any? = when (kind) {
        1 -> {
            val connection = input as androidx.sqlite.SQLiteConnection
            (target as RecommendedDaoImpl).__insertAdapterOfRecommendedItem.insert(connection, argument as Array<RecommendedEntity>)
            Unit
        }

        2 -> {
            val accessState = input as BookAccessState

            val reader = target as BookLicenseController
            // The lookup runs before the state is checked so that the Unavailable branch can tell
            // a book already in the library, which fails as a renewal, from one that is not there.
            val book = reader.findLibraryBook(argument as BookItem)
            // Only Purchase2 hands off to the repository. Granted succeeds at once, and every
            // other state fails the Single with its own exception, so subscribers see access
            // problems in onError.
            when (accessState) {
                is BookAccessState.Granted -> io.reactivex.Single.just(Unit)
                is BookAccessState.Purchase2 -> reader.booksRepository.purchase(accessState.product)
                is BookAccessState.Failed -> io.reactivex.Single.error(PaidBookException())
                is BookAccessState.Unavailable -> {
                    if (book != null) {
                        io.reactivex.Single.error(RenewBookFailedException())
                    } else {
                        io.reactivex.Single.error(BookNotAvailableException())
                    }
                }
            }
        }

        else -> {
            val brazeRepository = (target as HubViewModel).brazeRepository
            val id = argument as String
            // Only the first card whose id equals the argument is taken. If none matches, card is
            // null and no click is logged.
            val card: Card? = (brazeRepository.currentValue as Iterable<*>).firstOrNull {
                (it as CaptionedImageCard).id == id
            } as CaptionedImageCard?
            card?.logClick()
            Unit
        }
    }
}
