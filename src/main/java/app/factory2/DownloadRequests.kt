/*
 * Holds the nested Params data class, in which only date may be null.
 */
package app.factory2

import com.evsanor.pressreader.android.core.Service
import java.util.Date

class DownloadRequests {
    data class Params(
        val cid: String,
        val date: Date?,
        val service: Service,
        val isSubscription: Boolean,
    )
}
