/*
 * Acts as a one-argument function selected by kind that maps a result to a value or a side effect.
 * Depending on kind, it parses default locales from settings JSON, tests a resource for success,
 * logs errors, syncs library books, checks a filter mode or extracts an article. Kind 1 has no
 * branch, so it reaches the else branch and is cast to ArticleItem.
 */
package app.callbacks4

import app.books2.BookItem
import app.di5.AppContainer
import app.feed.item.ArticleItem
import app.mylibrary.MyLibraryItemDbAdapter
import app.ui2.Resource
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import library.LibraryBookItem
import logging.Logger
import io.reactivex.Single

class ResultMapper(val kind: Int) : (Any) -> Any? {
    override fun invoke(p1: Any): Any? {
        return when (kind) {
            0 -> {
                p1 as JsonElement
                // Keeps only the language part of each locale, so "fr-CA" becomes "fr", and the
                // set drops repeats. A missing DefaultLocales key yields just "en", while an empty
                // array leaves the set empty.
                TranslationPicker.defaultLocales = buildSet {
                    val defaultLocales = p1.asJsonObject
                    if (defaultLocales.has("DefaultLocales")) {
                        val locales = defaultLocales.getAsJsonArray("DefaultLocales")
                        locales.forEach {
                            var locale = it.asString
                            if (locale.contains("-")) {
                                locale = locale.split("-")[0]
                            }
                            add(locale)
                        }
                    } else {
                        add("en")
                    }
                }
                Unit
            }
            2 -> (p1 as Resource<*>) is Resource.Success<*>
            3 -> { p1 as Throwable; Logger.tag("BookReaderViewModel"); Logger.log(p1.message ?: ""); Unit }
            4 -> { p1 as Throwable; Logger.w("BookReaderRepository", p1.message ?: ""); Single.just(Unit) }
            // Each book is matched to its library entry by a "book_id_" prefixed id. Books with no
            // matching LibraryBookItem are skipped.
            5 -> { p1 as List<BookItem>; p1.forEach { val bookLibraryItem = AppContainer.getInstance().getUserProvider().findById("book_id_${it.getCid()}") as? LibraryBookItem; bookLibraryItem?.let { libBook -> libBook.setLibraryBook(it); MyLibraryItemDbAdapter.updateItem(libBook) } }; Single.just(Unit) }
            6 -> { p1 as NewspaperFilter; p1.mode == NewspaperFilter.FilterMode.Featured }
            else -> (p1 as ArticleItem).article
        }
    }
}
