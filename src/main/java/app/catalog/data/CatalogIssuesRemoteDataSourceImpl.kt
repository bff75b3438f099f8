package app.catalog.data

import api.IssueApi
import app.articles4.safeApiCallFlow
import app.data.OnlineTokenProvider
import app.onlineview.OnlineViewResource

/**
 * Implementation of the [CatalogIssuesDataSource] interface.
 * This class provides methods to fetch the latest issue and a specific issue by its id from the remote service.
 *
 * @property issuesCatalogService The API service used for fetching issues.
 * @property accessTokenProvider The provider for the online access token.
 */
class CatalogIssuesRemoteDataSourceImpl(
    private val issuesCatalogService: IssueApi,
    private val accessTokenProvider: OnlineTokenProvider,
) : CatalogIssuesDataSource {

    override fun getLatestIssue(publicationId: String) = safeApiCallFlow {
        // Without a pending host the path stays relative, e.g. just "calendar"; no slash is
        // inserted, so a host must end with one.
        val host = OnlineViewResource.instance.peekPending() ?: ""
        val url = "${host}calendar"
        // The token is fetched inside the block, so each run gets it afresh.
        val token = accessTokenProvider.getOnlineToken2()
        issuesCatalogService.fetchIssue(url, publicationId, token)
    }

    override fun getIssueById(cid: String, issueId: String) = safeApiCallFlow {
        val host = OnlineViewResource.instance.peekPending() ?: ""
        val url = "${host}IssueInfo/GetIssueInfoByCid"
        val token = accessTokenProvider.getOnlineToken2()
        issuesCatalogService.fetchIssueByDate(url, cid, issueId, token)
    }
}
