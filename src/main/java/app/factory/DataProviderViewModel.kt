/*
 * Keeps the similar-articles feed and parent article for the fragment, and passes data states to
 * it through a channel that the fragment reads as a flow.
 */
package app.factory

import androidx.lifecycle.ViewModel
import app.article.Article
import app.feed4.SimilarArticlesFeed
import app.navigation2.Navigator2
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.Channel.Factory.CONFLATED
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class DataProviderViewModel : ViewModel() {

    var dataProvider: SimilarArticlesFeed? = null

    var article: Article? = null

    /**
     * Conflated, so send never suspends and only the newest unread state is kept.
     */
    val stateChannel = Channel<DataState>(CONFLATED)

    val stateFlow: Flow<DataState> = stateChannel.receiveAsFlow()

    val navigationController: Navigator2 = app.di5.AppContainer.instance.navigationController
}
