package app.repository

import app.articles4.GsonProvider
import app.books.BooksRepository
import app.books2.BookAccessInfo
import app.books2.BookAccessState
import app.books2.BookItem
import app.books2.BookPagedResult
import app.books2.BookPurchaseProduct
import app.books2.BookRenewLicense
import app.books2.BookSection
import app.model.LibraryBook
import app.services2.AppServices
import app.services2.CoreHolder
import app.services2.ReaderServices
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.net.RestRequest
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import io.reactivex.Single

// The answers of the books services that DefaultBooksRepository reads, each taken from the
// service object that sent the request, and the search it sends in its catalog's loadBooks form.

/** The product a book purchase sends to checkout is named by its token. */
val BookPurchaseProduct.productToken: String get() = token

/** The items of a page answer (an object with "items"), or the answer itself when it is an array. */
private fun JsonElement.itemsArray(): List<JsonElement> =
    if (isJsonArray) asJsonArray.toList()
    else asJsonObject.get("items")?.takeIf { it.isJsonArray }?.asJsonArray?.toList() ?: emptyList()

/** v1/books: the books of the asked ids. */
fun BooksRepository.parseBooks(json: JsonElement): List<BookItem> =
    json.itemsArray().map { gson.fromJson(it, BookItem::class.java) }

/** v1/library: the books on the user's library shelf. */
fun AppServices.parseLibraryBooks(json: JsonElement): List<LibraryBook> =
    json.itemsArray().map { gson.fromJson(it, LibraryBook::class.java) }

/**
 * v1/books/{id}/licenses/effective: a licence grants the book; without one, the first product
 * with a price offers it for purchase; a book with neither is unavailable.
 */
fun CoreHolder.parseLicenseState(json: JsonElement): BookAccessState {
    val answer = json.asJsonObject
    val license = answer.get("license")
    if (license != null && !license.isJsonNull) {
        return BookAccessState.Granted(GsonProvider.defaultGson.fromJson(license, BookAccessInfo::class.java))
    }
    val products = answer.get("products")?.takeIf { it.isJsonArray }?.asJsonArray
        ?.map { GsonProvider.defaultGson.fromJson(it, BookPurchaseProduct::class.java) }
        .orEmpty()
    val product = products.find { it.price != 0.0f }
    return when {
        product != null -> BookAccessState.Purchase2(product)
        products.isNotEmpty() -> BookAccessState.Failed
        else -> BookAccessState.Unavailable
    }
}

/** v1/books/{id}/license/renew: the renewal status, its message and the renewed licence. */
fun CoreHolder.parseRenewLicense(json: JsonElement): BookRenewLicense =
    GsonProvider.defaultGson.fromJson(json, BookRenewLicense::class.java)

/**
 * v1/licenses/effective: the books the user holds a licence for, each by its book id (a book's
 * cid in the books service is its id as text).
 */
fun CoreHolder.parseEffectiveLicenses(json: JsonElement): List<BookItem> =
    json.itemsArray().map { license ->
        val bookId = license.asJsonObject.get("bookId").asInt
        val book = JsonObject()
        book.addProperty("id", bookId)
        book.addProperty("cid", bookId.toString())
        GsonProvider.defaultGson.fromJson(book, BookItem::class.java)
    }

/**
 * Asks the content service at url for the licence of the content cid on this device
 * (v1/content/{cid}/license, the device's id as the device key).
 */
fun ReaderServices.loadContent(url: String?, cid: String?): Single<JsonElement> {
    val request = RestRequest(serviceManager.getActiveService(), url ?: "", "v1/content/$cid/license")
    val body = JsonObject()
    body.addProperty("deviceKey", presenter.deviceId)
    request.body = body.toString()
    return request.post()
}

/** The content licence that loadContent answers with. */
fun ReaderServices.parseAccessInfo(json: JsonElement): BookAccessInfo =
    GsonProvider.defaultGson.fromJson(json, BookAccessInfo::class.java)

/**
 * The catalog search with every part of the request: the categories, contributors and types the
 * books are limited to, the order keys, the publishers with their language and the collections.
 */
fun BooksRepository.loadBooks(
    count: Int,
    query: String?,
    categories: List<Int>?,
    contributors: List<Int>?,
    types: List<Int>?,
    order: List<String>?,
    publishers: List<Pair<Int, String>>?,
    screen: List<app.screen.BookScreen>?
): Single<BookPagedResult> =
    searchBooks(count, query, categories, contributors, types, order, publishers, screen ?: emptyList())

/** The same section, of the same kind and title, holding the books of page under filter. */
fun BookSection.withPage(page: BookPagedResult, filter: NewspaperFilter): BookSection {
    val books = page.itemsOrEmpty
    return when (this) {
        is BookSection.PlainSection -> BookSection.PlainSection(books, title, filter)
        is BookSection.CategorySection -> BookSection.CategorySection(books, title, filter)
        is BookSection.CategoryBooksSection -> BookSection.CategoryBooksSection(category, books, title, filter)
        is BookSection.CategoryListSection -> BookSection.CategoryListSection(category, books, title, filter)
        is BookSection.PublisherSection -> BookSection.PublisherSection(publisher, books, title, filter)
        is BookSection.ContributorSection -> BookSection.ContributorSection(contributor, books, title, filter)
        is BookSection.EmptyListSection -> BookSection.EmptyListSection(books, title, filter)
        is BookSection.SearchResultSection -> this
    }
}
