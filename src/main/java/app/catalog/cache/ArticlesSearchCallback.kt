/*
 * Takes one page of found articles and posts it as a successful search result, placed after the
 * items already shown and the previous page's leftover items. It does nothing when the articles
 * result has moved on from the loading state this callback was built with.
 */
package app.catalog.cache

import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import app.ui2.Resource
import java.util.ArrayList

class ArticlesSearchCallback(
    private val viewModel: ArticlesSearchViewModel,
    private val loading: Resource.Loading<*>?,
    private val items: List<*>
) :
    Function1<List<*>?, Unit> {

    override fun invoke(p: List<*>?) {
        val articles = p

        // The check compares by equality with the captured loading state, so a page that comes
        // back after a newer search or a reset is dropped.
        if (viewModel.articlesResult.value == loading) {
            val data = ArrayList<Any?>()
            data.addAll(items)
            // The leftovers are copied here, before appendFullRows clears them and refills them
            // with this page's overflow.
            data.addAll(viewModel.leftoverItems)

            viewModel.appendFullRows(data, articles!!)

            viewModel.articlesResult.value =
                Resource.Success(
                    ArticlesSearchResult(
                        data as List<app.feed.item.DisplayItem>, items.size, viewModel.searchArticleParams.query.text
                    ),
                    false
                )
        }
    }
}
