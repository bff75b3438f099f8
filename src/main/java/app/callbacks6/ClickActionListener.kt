package app.callbacks6

import app.actions.ArticleActionListener
import android.view.View
import app.di5.AppContainer
import app.article.Article
import app.account3.ContextBottomSheet
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import com.evsanor.pressreader.android.view.SearchView
import contextutils.ActivityUtils
import app.publications.CoverCell
import io.reactivex.internal.functions.Functions as Callbacks
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import sourcesearch.OpenPublicationConsumer
import app.search.SourceItem

/**
 * An [android.view.View.OnClickListener] that runs one of several actions, chosen by [actionId].
 */
class ClickActionListener(
        val actionId: Int,
        val target: Any?,
        val argument: Any?
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (actionId) {
            0 -> {
                // Clears focus and hides the keyboard before the text is cleared. The posted
                // runnable runs later on the results view's thread.
                val searchView = target as SearchView
                searchView.searchEditText.clearFocus()
                searchView.hideKeyboard()
                searchView.resultsView.post(androidx.activity.l_2(3, searchView))
                searchView.searchEditText.setText("")
                (argument as () -> Unit).invoke()
            }
            1 ->
                (target as ArticleActionListener).onArticleOpened(argument as Article)
            2 -> {
                // Collapses the card and logs the title before loading. The result is delivered on
                // the main thread.
                val controller = (target as SourceItem).controller
                controller.cardView.collapse()
                val analytics = AppContainer.getInstance().analytics
                val activity = ActivityUtils.Lookup.findActivity(controller.cardView.context)
                val publication = argument as Publication2
                analytics.logEvent(activity, "title", publication.getTitle())
                val request = AppContainer.getInstance().publicationsRepository
                        .loadPublication(publication.id)
                        .observeOn(AndroidSchedulers.mainThread())
                val onLoaded = OpenPublicationConsumer(controller, publication)
                val onError = Callbacks.ON_ERROR_MISSING
                request.subscribe(ConsumerSingleObserver<Any?>(onLoaded, onError))
            }
            3 -> {
                val showFullMenu = AppContainer.getInstance().appConfiguration.covers.showFullMenu
                val cell = target as CoverCell
                // The full menu is shown when the config asks for it or the cell is in Recently or
                // Downloaded mode.
                val fullMenu = showFullMenu ||
                        cell.filterMode == NewspaperFilter.FilterMode.Recently ||
                        cell.filterMode == NewspaperFilter.FilterMode.Downloaded
                val thumbnailView = argument as ThumbnailView
                val context = thumbnailView.context
                // view must be non-null here.
                cell.showContextMenu(context, view!!, fullMenu)
                thumbnailView.bindModel(cell)
            }
            else -> {
                (target as () -> Any?).invoke()
                (argument as ContextBottomSheet).dismiss()
            }
        }
    }
}
