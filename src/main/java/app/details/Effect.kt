package app.details

import com.evsanor.pressreader.android.core.Service
import java.util.Date

sealed interface Effect {
    /**
     * cid is non-null here, unlike in Event.IssueSelected.
     */
    data class OpenIssue(
        val action: Int, val cid: String, val date: Date?, val service: Service,
        val openOnReady: Boolean
    ) : Effect

    data class OpenPublication(val cid: String, val date: Date?, val service: Service, val title: String?) : Effect

    /**
     * Intended to be paired with DismissProgress.
     */
    data object ShowProgress : Effect
    data object DismissProgress : Effect

    data object Finish : Effect

    /** Asks the screen to load its publication again (the retry of a failed load). */
    data object Refresh : Effect
}
