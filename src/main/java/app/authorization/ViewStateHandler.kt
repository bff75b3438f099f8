package app.authorization

import app.callbacks6.DiffListAdapter
import android.widget.Toast
import app.article.Article
import app.bus.EventBus
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsController
import app.subscription.dialogs.AutoDeliveryFragment
import app.events.ArticleEvent
import app.callbacks6.applyState
import auth.AuthProvider
import app.catalog.cache.PublicationsSearchViewModel
import app.ui2.Resource

internal fun serviceChangedHandler(
    viewModel: AuthorizationViewModel,
    provider: AuthProvider,
): (Service) -> Unit = {
    viewModel.sendEffect(AuthEffect.OnServiceChanged(provider))
}

internal fun viewStateHandler(
    fragment: AutoDeliveryFragment,
    customErrorMessage: String?,
): (Resource<out List<*>>) -> Unit = { resource ->
    fragment.statusView?.let { view ->
        if (resource is Resource.Success && resource.data?.isEmpty() == true) {
            if (customErrorMessage != null){
                view.setMessage(customErrorMessage, false)
            }else{
                resource.applyState(view, null)
            }
        } else {
            resource.applyState(view, null)
        }
    }

    (fragment.autodeliveryList?.adapter as? DiffListAdapter<Any?, *>)?.submitList(resource.data.orEmpty())
}

internal fun searchResultHandler(
    viewModel: PublicationsSearchViewModel,
    loading: Resource<*>,
): (PublicationsSearchResult) -> Unit = { result ->
    val searchResults = viewModel.searchResults
    if (searchResults.value == loading) {
        val list = result.newspapers.data
        // Exactly 18 items counts as a full page, so more may follow. Example: 17 items or a null
        // list marks the end.
        val hasMore = list != null && list.size == 18
        searchResults.k(Resource.Success(result, hasMore))
    }
}

internal fun articleErrorHandler(
    article: Article,
    controller: ArticleDetailsController,
): (Throwable) -> Unit = {
    EventBus.post(ArticleEvent(article))
    val view = controller.articleView.invoke()
    if (view != null) {
        // The toast needs a live view for its context. Without one, only the event is posted.
        Toast.makeText(view.context, R.string.error_network_error, Toast.LENGTH_SHORT).show()
    }
}
