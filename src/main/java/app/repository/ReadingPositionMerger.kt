/*
 * Merges the server's reading position and the local locator into one BookReadingLocation that
 * holds both, without choosing between them.
 */
package app.repository

import app.palette.BookReadingLocation
import app.ui2.NullableValue
import bookdata.BookReadingPosition
import io.jalbetix.androidsdk.publication.Location
import io.jalbetix.androidsdk.publication.Locator

class ReadingPositionMerger : (NullableValue<BookReadingPosition?>, NullableValue<Locator?>) -> Any {
    override fun invoke(
        remoteBookReadingPosition: NullableValue<BookReadingPosition?>,
        localLocator: NullableValue<Locator?>
    ): BookReadingLocation {
        // The remote position is rebuilt as a Locator from href, type, position, relativePosition
        // and partialCfi, and no remote position gives null.
        val remoteLocator: Locator? = remoteBookReadingPosition.value?.let {
            Locator(
                it.position.href,
                it.position.type,
                locations = Location(null, null, it.position.position, null, it.position.relativePosition, it.position.partialCfi)
            )
        }
        // Without a remote position, the device name and the timestamp become empty strings.
        return BookReadingLocation(
            deviceName = remoteBookReadingPosition.value?.position?.deviceName ?:"",
            local = localLocator.value,
            remote = remoteLocator,
            timestamp = (remoteBookReadingPosition.value?.timestamp ?: "")
        )
    }
}
