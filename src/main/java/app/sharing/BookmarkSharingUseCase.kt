/*
 * Builds a Single that yields a direct link for an article, a filtered page set or a set of issue
 * pages. It shows a progress indicator while the request runs and a toast if it fails.
 */
package app.sharing

import android.app.Activity
import android.widget.Toast
import app.article.Article
import app.article.Issue
import app.articles.FilterState
import app.data.PageSetRequests
import app.dialog2.ProcessingTransformer as ProgressCallback
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single

class BookmarkSharingUseCase : ViewCreator {
    override fun create(
        activity: Activity, service: Service,
        article: Article?, issue: Issue?, filterState: FilterState?, pageIds: Set<String>?
    ): Single<String> {

        // The first match wins: an article beats a filter state, and a filter state beats an
        // issue; with none of them the result is an empty string and no request is made.
        val symbol: Single<String> = when {
            article != null -> {
                RestRequest(service, "v1/articles/${article.rootTitle}/directlink/").get()
                    .map { it.asString }
            }
            filterState != null -> {
                PageSetRequests.getDirectLink(service, filterState.id)
                    .map { it.asString }
            }
            issue?.publication != null -> {
                val publication = issue.publication

                // if no page set exists for these pages yet -> create one first
                val preexistingPageSet = publication.pageSets?.findPageSet(pageIds)
                // If no page set exists, one is created for the issue and pages and its link is
                // then fetched; the publication is notified only after that link arrives.
                if (preexistingPageSet == null) {
                    PageSetRequests.createIssueRequest(service, issue.id, pageIds)
                        .flatMap { pageSet -> PageSetRequests.getDirectLink(service, pageSet.id) }
                        .map { it.asString }
                        .map { link ->
                            publication.onPageSetCreated()
                            link
                        }
                } else {
                    PageSetRequests.getDirectLink(service, preexistingPageSet.id)
                        .map { it.asString }
                }
            }
            else -> Single.just("")
        }

        // Results arrive on the main thread, so the progress transformer and the toast run there;
        // the error still reaches the subscriber after the toast.
        return symbol
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ProgressCallback(activity, R.string.creating_bookmark))
            .doOnError { error ->
                Toast.makeText(activity, BookmarkError.getErrorResId(error.message), Toast.LENGTH_SHORT).show()
            }
    }
}
