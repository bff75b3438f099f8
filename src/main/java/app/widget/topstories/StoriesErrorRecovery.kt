package app.widget.topstories

import app.article.Article

import kotlinx.coroutines.flow.FlowCollector

import viewstate.LoadState

class StoriesErrorRecovery : suspend (FlowCollector<LoadState<List<Article>>>, Throwable) -> Unit {

    /**
     * Turns an upstream error into a single Failure emission instead of rethrowing it.
     */
    override suspend fun invoke(collector: FlowCollector<LoadState<List<Article>>>, error: Throwable) {
        // A null message becomes an empty string, so Failure always gets text.
        val message = error.message ?: ""
        val failure =
            LoadState.Failure(message, false, null, false, 30)
        collector.emit(failure)
    }
}
