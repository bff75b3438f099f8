package app.catalog.ui2

import app.download.DownloadState
import java.util.Date
import kotlinx.coroutines.flow.z0_2

/**
 * Passes cid and date straight to source and returns its result unchanged.
 */
class CidDateAdapter(
    val source: (String, Date) -> z0_2<DownloadState>
) : (String, Date) -> z0_2<DownloadState> {

    override fun invoke(cid: String, date: Date): z0_2<DownloadState> {
        return source.invoke(cid, date)
    }
}
