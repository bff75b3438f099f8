/*
 * Wraps a lambda as a two-argument function object that passes a cid and an optional Date through
 * unchanged, returning the lambda's DownloadState StateFlow.
 */
package app.catalog

import app.download.DownloadState
import java.util.Date
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.Flow

class CidDateFunction(
    val action: (
        cid: String,
        date: Date?,
    ) -> StateFlow<DownloadState>
) : Function2<String, Date?, StateFlow<DownloadState>> {

    override fun invoke(
        cid: String,
        date: Date?
    ): StateFlow<DownloadState> {
        return action(
            cid,
            date,
        )
    }

}
