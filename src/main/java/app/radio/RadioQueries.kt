/*
 * Looks up the newspaper_radio rows for one service and issue, matching the issue by its issueDate
 * string.
 */
package app.radio

import android.database.Cursor
import app.database.DatabaseQueries
import app.di5.AppContainer
import app.issue.model.IssueIndex

class RadioQueries : DatabaseQueries() {
    companion object {
        /**
         * The caller owns the returned cursor and must close it. The call throws if the database
         * helper is null.
         */
        fun queryRadioItem(serviceId: Long, item: IssueIndex): Cursor =
            DatabaseQueries.query(
                AppContainer.instance.databaseHelper!!.getDatabase(),
                "newspaper_radio",
                null,
                "SERVICE_ID=? AND ISSUE_ID=?",
                arrayOf(serviceId.toString(), item.issueDate),
                null
            )
    }
}
