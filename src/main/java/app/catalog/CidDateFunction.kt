package app.catalog

import app.download.DownloadState
import java.util.Date
import kotlinx.coroutines.flow.z0_2

/**
 * Forwards cid and date to action unchanged, including a null date.
 */
class CidDateFunction(
    val action: (
        cid: String,
        date: Date?,
    ) -> z0_2<DownloadState>
) : Function2<String, Date?, z0_2<DownloadState>> {

    override fun invoke(
        cid: String,
        date: Date?
    ): z0_2<DownloadState> {
        return action(
            cid,
            date,
        )
    }

}
