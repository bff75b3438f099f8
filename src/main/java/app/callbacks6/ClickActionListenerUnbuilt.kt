package app.callbacks6

import app.actions.ArticleActionListener
import app.article.Article
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import com.evsanor.pressreader.android.view.SearchView
import app.publications.CoverCell

// Branches of ClickActionListener's kind switch that no code in this part of the program constructs, kept verbatim.
// kinds 0 (search view results), 1 (article open) and 3 (cover cell context menu); built: 2 (SourceItem); the else stays
            0 -> {
                // Clears focus and hides the keyboard before the text is cleared. The posted
                // runnable runs later on the results view's thread.
                val searchView = target as SearchView
                searchView.searchEditText.clearFocus()
                searchView.hideKeyboard()
                searchView.resultsView.post(androidx.activity.DeferredAction(3, searchView))
                searchView.searchEditText.setText("")
                (argument as () -> Unit).invoke()
            }
            1 ->
                (target as ArticleActionListener).onArticleOpened(argument as Article)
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
