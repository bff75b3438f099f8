/*
 * Lists the actions that can be reported as Event values. The sealed interface lets a when over
 * Event cover every case; only IssueSelected, ReadIssueRequested and DateSelected carry data.
 */
package app.details

import java.util.Date

sealed interface Event {
    data class IssueSelected(val cid: String?, val date: Date?) : Event
    data object RefreshRequested : Event
    data object BackRequested : Event
    data object SubscribeRequested : Event
    data object OpenPublicationRequested : Event

    /**
     * action is passed through unchanged to Effect.OpenIssue.
     */
    data class ReadIssueRequested(val action: Int, val openOnReady: Boolean) : Event
    data class DateSelected(val date: Date?) : Event
    data object FollowToggled : Event
    object ShareRequested : Event
    object DownloadRequested : Event
}
