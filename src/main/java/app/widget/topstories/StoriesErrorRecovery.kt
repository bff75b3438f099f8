/*
 * Turns a thrown error into a Resource.Error carrying its message, empty when the error has none,
 * and emits that to the given collector.
 */
package app.widget.topstories

import app.article.Article

import kotlinx.coroutines.flow.FlowCollector

import app.ui2.Resource

class StoriesErrorRecovery : suspend (FlowCollector<Resource<List<Article>>>, Throwable) -> Unit {

    override suspend fun invoke(collector: FlowCollector<Resource<List<Article>>>, error: Throwable) {
        val message = error.message ?: ""
        val failure =
            Resource.Error<List<Article>>(message, false, null, false)
        collector.emit(failure)
    }
}
