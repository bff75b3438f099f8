/*
 * Maps a flow of article lists to a flow of Resource results: each list the source emits is
 * filtered to articles with an image and sent downstream as a Resource.Success. Each collect call
 * starts collecting the source anew with a fresh inner collector.
 */
package app.widget.topstories

import app.article.Article

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import app.ui2.Resource

class StoriesFlow(
    val source: Flow<List<Article>>
) : Flow<Resource<List<Article>>> {

    override suspend fun collect(collector: FlowCollector<Resource<List<Article>>>) {
        val storiesCollector = StoriesFlowCollector(collector)
        source.collect(storiesCollector)
    }

    class StoriesFlowCollector(
        val downstream: FlowCollector<Resource<List<Article>>>
    ) : FlowCollector<List<Article>> {

        // Keeps only the stories that have an image
        override suspend fun emit(value: List<Article>) {
            // An empty list, or one with no images, still yields a Success holding an empty list.
            val list = ArrayList<Article>()
            for (article in value) {
                if (article.imageUrl() != null) {
                    list.add(article)
                }
            }
            val success = Resource.Success<List<Article>>(
                list,
                false
            )
            downstream.emit(success)
        }
    }
}
