package app.catalog.data

import app.catalog.dao.IssueDao
import app.issues.Issue
import java.util.Date

/**
 * Implementation of [IssueLocalDataSource].
 * This allows saving and retrieving issues from the local database.
 */
class IssueRepositoryImpl(
    private val issueDao: IssueDao
) : IssueLocalDataSource {

    override suspend fun saveIssue(issue: Issue) {
        issueDao.insertAll(issue)
    }

    override fun getIssue(cid: String, date: Date): Issue? {
        // The DAO takes epoch milliseconds first, then cid: the reverse of this method's order.
        return issueDao.getIssue(date.time, cid)
    }
}
