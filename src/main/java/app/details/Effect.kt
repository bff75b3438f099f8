package app.details

import com.evsanor.pressreader.android.core.Service
import java.util.Date

sealed interface Effect {
    /**
     * cid is non-null here, unlike in Event.OnIssueSelected.
     */
    data class DownloadIssue(
        val action: Int, val cid: String, val date: Date?, val service: Service,
        val openOnReady: Boolean
    ) : Effect

    data class OpenRadio(val cid: String, val date: Date?, val service: Service, val title: String?) : Effect

    /**
     * Intended to be paired with HideProgressDialog.
     */
    data object ShowProgressDialog : Effect
    data object HideProgressDialog : Effect

    data object OnNavigateBack : Effect
}
