package app.publication

import io.jalbetix.androidsdk.publication.Link
import io.jalbetix.androidsdk.publication.Publication

/**
 * Reading positions of a publication: a position is a character offset into the processed
 * resources laid end to end (as Publication resolves them), so the count is their summed length.
 */
object PublicationUtils {

    /** The link's document href without its #fragment (the key of the processed resources). */
    @JvmStatic
    fun normalizedHref(link: Link): String = link.href.substringBefore("#")

    /** The number of documents in reading order. */
    @JvmStatic
    fun spineSize(publication: Publication): Int = publication.readingOrder.size

    /** The number of reading positions (0 without processed resources). */
    @JvmStatic
    fun positionCount(publication: Publication): Int =
        publication.processedResources?.sumOf { it.textLength } ?: 0

    /** The progress bar's maximum: one step per reading position. */
    @JvmStatic
    fun getProgressMax(publication: Publication): Int = positionCount(publication)
}

/** The same helpers under the name the reader screen uses. */
typealias PublicationExt = PublicationUtils
