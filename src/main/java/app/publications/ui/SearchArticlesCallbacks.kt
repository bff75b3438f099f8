/*
 * Hosts the article popup for search results: reload refreshes the adapter row whose article id
 * matches, a tap opens a translation picker bound to the search feed, and a long press opens the
 * article's issue with progress shown and a forced refresh. No shared object is offered, and issue
 * or article selection does nothing.
 */
package app.publications.ui

import android.text.TextUtils
import android.view.View
import app.article.Article
import app.article.Issue
import app.articles.ArticleCallbacks
import app.callbacks4.TranslationPicker
import app.client.ArticleLinkAction
import app.feed.item.ArticleItem
import app.reader2.IssueLoader
import app.reader2.NewspaperOpener
import app.feed.item.ArticleListItem
import app.navigation2.Navigator2
import app.search2.FeedSource
import app.ui.callbacks.TimeoutActivity
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import com.evsanor.pressreader.android.reading.nativeflow.ArticlePopupPresenter

class SearchArticlesCallbacks(private val articlesView: SearchResultsArticlesView) :
    ArticlePopupPresenter.ArticlePopupHost {
    //region callbacks
    override fun getSharedObject(): Any? = null
    override fun reload(position: String?) {
        position?.let {
            val adapter = articlesView.adapter
            adapter?.let { listAdapter ->

                val mData = listAdapter.mData

                // Null rows and non-article payloads never match; with duplicate ids only the
                // first row is refreshed.
                val index =
                    mData.indexOfFirst { item ->
                        val content = item?.item
                        content is ArticleItem && content.article.id == position
                    }

                // indexOfFirst gives -1 when nothing matches; only a match at index 0 or more is
                // refreshed.
                if (index >= 0 && index < mData.size) {
                    listAdapter.notifyItemChanged(index)
                }
            }
        }
    }

    override fun onArticleTapped(article: Article?, view: View?, isLoadingPage: Boolean) {
        // The picker remembers the tapped article and the search feed, and forwards the chosen
        // language to an ArticleCallbacks built for this view.
        val translationPicker = TranslationPicker(articlesView.context, null)
        translationPicker.lastRequest = article
        translationPicker.translationMode = FeedSource.Search
        translationPicker.onLanguageSelected = ArticleCallbacks(3, article, articlesView) as (app.onlineview.TranslationLoader.Language) -> Unit
        translationPicker.showTranslationDialog()
    }

    override fun onIssueSelected(action: ArticleLinkAction?) {

    }

    override fun getViewMode(): FeedSource {
        return FeedSource.Search
    }

    override fun onArticleSelected(article: Article?) {
    }

    override fun onArticleLongPressed(articleV2: Article?) {
        // Without an article the long press opens nothing.
        val item = articleV2 ?: return

        val info = NewspaperInfo().apply {
            val id = item.issue?.id
            // The title is the first four characters of the issue id, so an id of length 10 gives
            // a 4-character title; a null or empty id gives null.
            title = if (!TextUtils.isEmpty(id)) id!!.substring(0, 4) else null
            date = Issue.parseDate(id)
            code = item.displayTitle
        }

        // A null lookup survives the nullable cast and reaches openIssue as null.
        val activity = Navigator2.HostLookup.findActivity(articlesView.context) as TimeoutActivity?
        val options = IssueLoader.Options(info).apply {
            showProgress = true
            forceRefresh = true
        }
        NewspaperOpener.openIssue(activity, options, null, null);

    }
    //endregion
}
