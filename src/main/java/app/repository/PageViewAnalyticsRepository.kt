package app.repository

import java.util.Date

/**
 * Sends one page-view event and returns the id it was sent under (null when nothing was sent).
 */
interface PageViewAnalyticsRepository {
    suspend fun sendPageViewEvent(
        navigationAction: String?, previousPageId: String?, componentId: String?, issueDate: Date?, issueId: String?
    ): String?
}
