/*
 * Searches an opened book for a query. Each text resource not yet in the view model's text cache
 * is read from the zip through the cache with the access info and keys, decoded as UTF-8 and
 * cached by href. Every cached text is then scanned for case-insensitive matches. Each match
 * becomes an entity with a random id, its href, the resource's start position, an excerpt window
 * and its offset. Missing inputs give an empty result.
 */
package app.reader

import app.books2.BookAccessInfo
import app.state.BookTextCache
import app.state.FlagStore
import app.palette.BookSearchEntity
import app.palette.BookSearchResult
import app.publication.PublicationUtils
import io.jalbetix.androidsdk.publication.Publication
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.UUID
import java.util.concurrent.Callable
import java.util.zip.ZipFile
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

class SearchInBookTask(val viewModel: BookReaderViewModel,
                       val zipFile: ZipFile?,
                       val bookAccessInfo: BookAccessInfo?,
                       val keys: FlagStore?,
                       val query: String?,
                       val publication: Publication?,
                       val openedBook: BookReaderViewModel.BookReaderDetails?) : Callable<BookSearchResult> {

    /**
     * The reader's form: the book's encryption manifest (which entries are encrypted) comes before
     * its licence (whose keys decrypt them).
     */
    constructor(viewModel: BookReaderViewModel, zipFile: ZipFile?, keys: FlagStore?, bookAccessInfo: BookAccessInfo?,
                query: String?, publication: Publication?, openedBook: BookReaderViewModel.BookReaderDetails?) :
            this(viewModel, zipFile, bookAccessInfo, keys, query, publication, openedBook)

    /** A text resource of the publication and the reading position its text starts at. */
    class SpineItem(val href: String, val index: Int)

    /** The publication's text resources in reading order; each starts where the previous one's text ends. */
    fun spineItems(publication: Publication): List<SpineItem> {
        // Keeps a running total of text lengths: with lengths 100 and 250, the items start at 0
        // and 100. A null resource list gives no items.
        var start = 0
        return publication.processedResources.orEmpty().map { resource ->
            SpineItem(resource.href, start).also { start += resource.textLength }
        }
    }

    @Throws(
        IOException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    override fun call(): BookSearchResult {
        val manifest = openedBook?.manifest
        val textCache = viewModel.textCache

        // Any missing input, including a book with no manifest, returns an empty result before the
        // zip is touched.
        if (zipFile == null || bookAccessInfo == null || query == null || publication == null || manifest == null) {
            return BookSearchResult()
        }

        for (spineItem in spineItems(publication)) {
            val bookCache = textCache.texts
            // The cache lives on the view model, so resources read by an earlier search are not
            // read again.
            if (bookCache[spineItem.href] != null) continue

            val path = BookTextCache.entryPath(spineItem.href)
            val text = textCache.readText(zipFile, bookAccessInfo, keys, path)

            // Match offsets below are character offsets into this decoded string.
            val html = String(text, Charsets.UTF_8)

            bookCache[spineItem.href] =
                    BookTextCache.BookTextWithHref(spineItem.href, html, spineItem.index)
        }

        val searchResults = ArrayList<BookSearchEntity>()

        // All cached texts are scanned in the map's iteration order, including any cached before
        // this call.
        for (textWithHref in textCache.texts.values) {
            val href = textWithHref.href
            val text = textWithHref.text

            // Matching ignores case character by character. The excerpt is cut from the
            // original text at the match's offsets.
            var index = 0

            while (index != -1) {
                index = text.indexOf(query, index, ignoreCase = true)

                if (index != -1) {
                    // Random ids differ on every search of the same text.
                    val id = UUID.randomUUID().toString()
                    val queryLength = query.length

                    // excerpt spans 20 characters around the match
                    val startIndex = if (index < 20) 0 else index - 20
                    // Example: a 50-character text with a three-letter query at 40 gives start 20
                    // and end 63, which is clipped to 50.
                    var endIndex = queryLength + index + 20
                    if (endIndex > text.length - 1) {
                        endIndex = text.length
                    }

                    val excerpt = text.substring(startIndex, endIndex)

                    searchResults.add(BookSearchEntity(id, href, textWithHref.position, excerpt, index))

                    // Advancing by one finds overlapping matches: "aa" in "aaa" matches at 0 and
                    // 1.
                    index += 1
                }
            }
        }

        return BookSearchResult(query, searchResults, PublicationUtils.positionCount(publication))
    }
}
