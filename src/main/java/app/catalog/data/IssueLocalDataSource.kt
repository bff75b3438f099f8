package app.catalog.data

import app.issues.Issue
import java.util.Date

/**
 * The issues kept in the local catalog database.
 */
interface IssueLocalDataSource {
    suspend fun saveIssue(issue: Issue)

    fun getIssue(cid: String, date: Date): Issue?
}
