/*
 * Shows an animated page preview that follows the article flow. onViewCreated binds the preview
 * and favourite icon and hides search, menu and toolbar icon groups. It shows the favourite icon
 * only when favourites are enabled and the service list is empty. onArticleVisible tracks
 * currentPage, loads a newly needed page on the IO scheduler and hands it to the preview on the
 * main thread.
 */
package app.bookmarks

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview
import app.search2.FeedSource
import app.di5.AppContainer

class PagePreviewFragment : FlowFragment() {

    override fun getSource(): FeedSource? = null

    var preview: AnimatedPagePreview? = null
    var favouriteIcon: ImageView? = null

    /**
     * Index of the page last requested. It starts at 0, so an article on page 0 triggers no load
     * until another page has been requested.
     */
    var currentPage = 0

    override fun onDestroyView() {
        super.onDestroyView()
        preview = null
        favouriteIcon = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolsContainer = toolbar?.findViewById<View>(R.id.toolbar_menu_toc)
        preview = view.findViewById(R.id.page_preview)

        preview?.setPdfDocumentController(previewViewModel.theme)
        searchView?.visibility = View.GONE

        menuIcon?.visibility = View.GONE

        toolbar?.findViewById<View>(R.id.iconsWithSearch)?.visibility =
            View.GONE

        val ttsButton = view.findViewById<ImageView>(R.id.iv_tools_listen)
        favouriteIcon = view.findViewById<ImageView>(R.id.iv_toolbar_favourite)

        val component = AppContainer.getInstance()
        if (component.getAppConfiguration().favourites
            .isEnabled
            && component.getCoreServiceManager().getServices().isEmpty()
        ) {
            favouriteIcon?.visibility = View.VISIBLE
        } else {
            favouriteIcon?.visibility = View.GONE
        }

        val spinner = toolbar?.findViewById<ImageView>(R.id.toolbar_spinner_masthead)
        val currentPosition = toolbar?.findViewById<TextView>(R.id.title_current_position)
    }

    /**
     * The flow's most visible article changed: the preview turns to that article's page, sliding
     * left when the page comes before the shown one. The same page is not loaded again.
     */
    fun onArticleVisible(article: app.article.Article) {
        // Any missing piece, whether a destroyed view, no issue, no page index or no active
        // service, ends the call with currentPage unchanged.
        val pagePreview = preview ?: return
        val issue = article.issue ?: return
        val pageIndex = article.sourceInfo?.index ?: return
        val service = AppContainer.getInstance().coreServiceManager.activeService ?: return
        if (pageIndex == currentPage) return
        // Example: with page 5 shown and page 3 requested, moveToLeft is true; currentPage is
        // updated before the load finishes, so a repeated call for page 3 is skipped.
        val moveToLeft = pageIndex < currentPage
        currentPage = pageIndex
        // Load errors go to the shared error consumer; a successful result is passed to the
        // preview invoker with this article and direction.
        val observer = io.reactivex.internal.observers.ConsumerSingleObserver<Any?>(
            app.search2.PagePreviewInvoker(pagePreview, article, moveToLeft, false),
            io.reactivex.internal.functions.Functions.ERROR_CONSUMER
        )
        // The page is read by PageLoadCallable on the IO scheduler and delivered on the main
        // thread, where the preview view can be updated.
        io.reactivex.Single.fromCallable(app.search2.PageLoadCallable(issue, service, pageIndex))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(observer)
    }


}
