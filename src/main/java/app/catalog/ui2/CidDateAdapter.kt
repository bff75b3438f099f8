/*
 * Wraps a download-state lookup and forwards each cid and date to it unchanged, returning its
 * StateFlow.
 */
package app.catalog.ui2

import app.download.DownloadState
import java.util.Date
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.Flow

class CidDateAdapter(
    val source: (String, Date) -> StateFlow<DownloadState>
) : (String, Date) -> StateFlow<DownloadState> {

    override fun invoke(cid: String, date: Date): StateFlow<DownloadState> {
        return source.invoke(cid, date)
    }
}
