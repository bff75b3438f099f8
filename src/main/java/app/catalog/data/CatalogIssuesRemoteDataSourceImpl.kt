package app.catalog.data

import api.IssueApi
import app.articles4.safeApiCallFlow
import app.data.OnlineTokenProvider
import app.onlineview.OnlineViewResource

/**
 * Implementation of the [CatalogIssuesDataSource] interface.
 * This class provides methods to fetch a publication's issue calendar and its issue of one date from the remote service.
 *
 * @property issuesCatalogService The API service used for fetching issues.
 * @property accessTokenProvider The provider for the online access token.
 */
class CatalogIssuesRemoteDataSourceImpl(
    private val issuesCatalogService: IssueApi,
    private val accessTokenProvider: OnlineTokenProvider,
) : CatalogIssuesDataSource {

    override fun getIssues(cid: String) = safeApiCallFlow {
        // Without a pending host the path stays relative, e.g. just "calendar"; no slash is
        // inserted, so a host must end with one.
        val host = OnlineViewResource.onlineViewResource.peekPending() ?: ""
        val url = "${host}calendar"
        // The token is fetched inside the block, so each run gets it afresh.
        val token = accessTokenProvider.getOnlineToken2()
        issuesCatalogService.fetchIssue(url, cid, token)
    }

    override fun getIssueByDate(cid: String, issueDate: String) = safeApiCallFlow {
        val host = OnlineViewResource.onlineViewResource.peekPending() ?: ""
        val url = "${host}IssueInfo/GetIssueInfoByCid"
        val token = accessTokenProvider.getOnlineToken2()
        issuesCatalogService.fetchIssueByDate(url, cid, issueDate, token)
    }
}
