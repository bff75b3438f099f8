package app.callback

import app.catalog.dao.RecommendedDaoImpl
import entity.RecommendedItem as RecommendedEntity
import com.braze.models.cards.CaptionedImageCard
import com.braze.models.cards.Card
import publications.hub.HubViewModel

class BranchedFunction(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?,
) : Function1<Any?, Any?> {
    /**
     * Each kind expects its own types for target and argument. A mismatched combination fails with
     * ClassCastException.
     */
    override fun invoke(input: Any?): Any? = when (kind) {
        1 -> {
            val connection = input as androidx.sqlite.SQLiteConnection
            (target as RecommendedDaoImpl).__insertAdapterOfRecommendedItem.insert(connection, argument as Array<RecommendedEntity>)
            Unit
        }

        else -> {
            val brazeRepository = (target as HubViewModel).brazeRepository
            val id = argument as String
            // Every card is cast to CaptionedImageCard while searching. Only the first card with
            // the id logs a click, and no match logs nothing.
            val card: Card? = (brazeRepository.currentValue as Iterable<*>).firstOrNull {
                (it as CaptionedImageCard).id == id
            } as CaptionedImageCard?
            card?.logClick()
            Unit
        }
    }
}
