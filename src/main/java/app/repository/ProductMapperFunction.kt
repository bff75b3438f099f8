/*
 * Gives several small mappers behind one function, chosen by mode: it turns purchase products into
 * a BookAccessState, returns an empty BookItem, picks and publishes a random image URL, or reads a
 * service id from an account. Modes 4 and above return Unit.
 */
package app.repository

import app.books2.BookAccessState
import app.books2.BookItem
import app.books2.BookPurchaseProduct
import app.data.ImageUrls
import app.listing.AccountItem
import java.util.Random

class ProductMapperFunction(
    val mode: Int,
) : Function1<Any?, Any?> {

    override fun invoke(input: Any?): Any? =
        when (mode) {
            0 -> {
                val products = input as List<BookPurchaseProduct>
                // The first product with a non-zero price decides the result. For example, a list
                // of only free products gives Failed, and an empty list gives Unavailable.
                val product = products.find { it.price != 0.0f }
                io.reactivex.Single.just(
                    when {
                        product != null -> BookAccessState.Purchase2(product)
                        products.isNotEmpty() -> BookAccessState.Failed
                        else -> BookAccessState.Unavailable
                    }
                )
            }
            1 -> {
                io.reactivex.Single.just(BookItem(null))
            }
            2 -> {
                val urls = input as List<String>
                // An empty list makes nextInt(0) throw IllegalArgumentException.
                val url = urls[Random().nextInt(urls.size)]
                // The chosen URL is both published and returned.
                ImageUrls.instance.publish(url)
                url
            }
            3 -> {
                val account = input as AccountItem
                // This is null when the account has no service.
                account.service?.serviceId
            }
            4 -> {
                Unit
            }
            else -> {
                Unit
            }
        }
}
