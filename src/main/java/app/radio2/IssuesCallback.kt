/*
 * Bridges the outcome of an order started with OrderHelper to the news feed service: a successful
 * response shows the issues in the fragment's activity, and a failed one opens them locally
 * through the fragment's router.
 */
package app.radio2

import com.evsanor.pressreader.android.core.GetIssuesResponse
import app.di5.AppContainer
import app.ui2.OrderHelper

internal class IssuesCallback(
    private val fragment: RadioFragment,
    private val appContainer: AppContainer
) : OrderHelper.OrderListener {
    override fun onSuccess(response: GetIssuesResponse) {
        appContainer.newsFeedService.showIssues(fragment.activity, response)
    }

    /**
     * If the fragment has no router, the failure is dropped without opening anything.
     */
    override fun onFailure(response: GetIssuesResponse) {
        fragment.findRouter()?.let { appContainer.newsFeedService.openIssuesLocal(response, it, false) }
    }
}
