package app.details

import java.util.Date

sealed interface Event {
    /**
     * cid and date may be null here.
     */
    data class OnIssueSelected(val cid: String?, val date: Date?) : Event
    data object OnLatestIssuesReload : Event
    data object OnNavigateBack : Event
    data object OnSubscriptionToggle : Event
    data object OnListen : Event

    /**
     * action is passed through unchanged to Effect.DownloadIssue.
     */
    data class OnIssueDownload(val action: Int, val openOnReady: Boolean) : Event
    data class OnLatestIssueDownload(val date: Date?) : Event
    data object OnFollowToggle : Event
    object ShareRequested : Event
    object DownloadRequested : Event
}
