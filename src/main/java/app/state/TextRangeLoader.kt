/*
 * Returns, as a Callable, the text between two locators. The first locator's resource text comes
 * from BookTextCache, or is read from its zip blob and then cached. When both locators share an
 * href, the slice ends at the second's relative position; otherwise it ends at the first
 * resource's size.
 */
package app.state

import io.jalbetix.androidsdk.publication.Locator
import app.books2.BookAccessInfo
import java.util.concurrent.Callable
import java.util.zip.ZipFile

class TextRangeLoader(
    private val cache: BookTextCache,
    private val zipFile: ZipFile,
    private val entryFlags: FlagStore,
    private val decryptor: BookAccessInfo,
    private val locators: List<Locator>
) :
    Callable<String> {
    override fun call(): String {
        // Any count other than exactly two locators yields an empty string.
        if (locators.size != 2) {
            return ""
        }

        val cacheStart = cache.textCache[locators[0].href]
        if (cacheStart != null) {
            val start = locators[0].locations?.relativePosition ?: 0
            // A range that crosses resources is cut at the end of the first one; for example,
            // start 40 in a resource of size 300 gives text from 40 up to 300.
            val end = if (locators[0].href == locators[1].href) {
                locators[1].locations?.relativePosition ?: 0
            } else {
                locators[0].resourceSize ?: 0
            }

            return cacheStart.text.substring(start, end)
        } else {
            val path = BookTextCache.blobPathFor(locators[0].href)

            if (locators[0].href == locators[1].href) {
                val text =
                    String(cache.readEntryBytes(zipFile, entryFlags, decryptor, path), Charsets.UTF_8)
                val start = locators[0].locations?.relativePosition ?: 0
                val end = locators[1].locations?.relativePosition ?: 0
                val result = text.substring(start, end)

                // The whole resource text is cached, so later calls for this href skip the zip
                // read.
                cache.textCache[locators[0].href] = BookTextCache.BookTextWithHref(locators[0].href, text, 0)

                return result
            } else {
                val text =
                    String(cache.readEntryBytes(zipFile, entryFlags, decryptor, path), Charsets.UTF_8)
                val start = locators[0].locations?.relativePosition ?: 0
                val end = locators[0].resourceSize ?: 0
                val result = text.substring(start, end)

                cache.textCache[locators[0].href] = BookTextCache.BookTextWithHref(locators[0].href, text, 0)

                return result
            }
        }
    }
}
