/*
 * Handles page changes in NewspaperView: it resets the panels to view mode, hides the chrome
 * unless the page slider is showing, and takes the page number from an article of the open issue.
 * It then renders the current page, and after a scroll or touch it schedules that article's
 * refresh.
 */
package com.evsanor.pressreader.android

import com.evsanor.pressreader.android.core.MainHandler
import android.view.View
import app.article.Article

class PageChangeListener(private val view: NewspaperView) : NewspaperView.NavigationCallbacks() {
    override fun onPageChanged(scrolled: Boolean, article: Article?) {
        view.drawerPanel.setViewMode(true)
        view.navigationPanel?.setViewMode(true)
        if (view.pageSliderView.visibility != View.VISIBLE) {
            view.setChromeVisibility(false, false)
        }
        val currentArticle = if (article != null && view.currentItem.getIssueId() == article.issue.getId()) article else null
        if (currentArticle != null) {
            // In two-page mode, pages above 1 round down to even, so page 5 becomes 4 and page 6
            // stays 6; page 1 is always kept.
            val pageNumber = if (currentArticle.sourceInfo.page > 1 && !view.isSinglePageMode()) currentArticle.sourceInfo.page - (currentArticle.sourceInfo.page % 2) else currentArticle.sourceInfo.page
            if (pageNumber != view.currentPageNumber || !view.isSinglePageMode()) {
                view.currentPageNumber = pageNumber
                view.currentItem.setPageNumber(pageNumber)
            }
        }
        val page = view.currentPage
        // With no current page the screen is closed and nothing is rendered or refreshed.
        if (page == null) {
            view.finish()
            return
        }
        view.renderView.setCurrentPage(page)
        if (scrolled || view.wasTouchingView) {
            if (currentArticle != null) {
                MainHandler.init()
                MainHandler.mainHandler.postDelayed({ view.refreshArticle(true, currentArticle) }, 100L)
            }
        }
    }
}
