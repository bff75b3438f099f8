package bookdata

import io.jalbetix.androidsdk.publication.Locator

/**
 * Builds the stored location of a bookmark or highlight from a reader locator.
 */
object BookLocation {
    fun from(locator: Locator): BookSingleLocation = BookSingleLocation.Factory.fromLocator(locator)

    /** The locator must be present: a missing one throws, as indexing a missing end would. */
    fun fromLocator(locator: Locator?): BookSingleLocation = BookSingleLocation.Factory.fromLocator(locator!!)
}
