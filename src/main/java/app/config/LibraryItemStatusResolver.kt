/*
 * Resolves a library item's download state. The caller either supplies the item or has it looked
 * up by id and date in the catalog.
 */
package app.config

import app.download.DownloadState
import app.factory2.GetMyLibraryItemUseCase
import app.library.LibraryItem

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LibraryItemStatusResolver(private val getMyLibraryItemUseCase: GetMyLibraryItemUseCase) {

    val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())

    fun getItemStatus(
        id: String? = null,
        date: Date? = null,
        source: LibraryItem? = null
    ): DownloadState {
        // A supplied source is used over id. With both null, this returns NoneState without a
        // lookup. A null date is passed on to the lookup unchanged.
        val item = source ?: if (id == null) {
            return DownloadState.NoneState.INSTANCE
        } else {
            getMyLibraryItemUseCase.catalog.value.findByIdAndDate(id, date)
        }

        // Check order matters: a removed item is NoneState even when complete, and a complete item
        // is ReadyState even if its article flag is set.
        return if (item == null || item.isRemoved) {
            DownloadState.NoneState.INSTANCE
        } else if (item.isComplete) {
            DownloadState.ReadyState.INSTANCE
        } else if (item.isArticleFlagSet) {
            DownloadState.CloudState.INSTANCE
        } else {
            DownloadState.Downloading(item.progressPercent)
        }
    }
}
