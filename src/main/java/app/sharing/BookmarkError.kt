/*
 * Turns an error string into a user-facing string resource by matching it against each constant's
 * value; only the two bookmark-limit codes get their own messages.
 */
package app.sharing

import logging.Logger
import com.evsanor.pressreader.android.R

enum class BookmarkError(val value: String) {
    Empty(""),
    BookmarkLimitPerIssueExceeded("BookmarkLimitPerIssueExceeded"),
    BookmarkLimitExceeded("BookmarkLimitExceeded");

    companion object {
        fun getErrorResId(error: String?): Int {
            val code = try {
                entries.first { it.value == error }
            } catch (ex: Exception) {
                Logger.d(ex)
                Empty
            }

            return when (code) {
                BookmarkLimitPerIssueExceeded -> R.string.error_bookmark_limit_per_issue_exceeded
                BookmarkLimitExceeded -> R.string.error_bookmark_limit_exceeded
                else -> R.string.error_network_error
            }
        }
    }
}
