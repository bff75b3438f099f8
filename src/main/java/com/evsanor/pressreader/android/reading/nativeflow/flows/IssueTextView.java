/*
 * Flow view for reading an issue in SmartFlow mode, with a page preview, a favourite button and a
 * page-position line in the toolbar. The constructor hides search, the menu icon and the search
 * icon group. setCurrentPage updates the preview and the "title · page x of n" text only when the
 * article's page changes, and it relies on the inherited issue and on issueTitle being set.
 * scrollToArticleIndex scrolls the list to the first page or article block at or after the issue's
 * current page.
 */
package com.evsanor.pressreader.android.reading.nativeflow.flows;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;
import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview;

import lib.app.shared.core.di.ServiceLocator;
import lib.app.shared.core.domain.issues.Issue;
import lib.app.shared.core.domain.model.Article;
import lib.app.shared.core.domain.model.PageInfo;
import lib.app.shared.core.domain.model.PageList;
import lib.app.shared.core.reading.articles.ArticleController.ArticleMode;
import lib.app.shared.core.reading.flow.blocks.ArticleBlock;
import lib.app.shared.core.reading.flow.blocks.PageBlock;
import lib.app.shared.core.reading.flow.list.FlowPresenter;
import lib.app.shared.core.reading.flow.views.FlowListener;

public class IssueTextView extends FlowBlockListView {
    public static final int DEFAULT_INDEX = 0;
    public String issueTitle;
    /**
     * -1 before any page is shown, so the first setCurrentPage call always counts as a forward
     * move.
     */
    public int lastPage = -1;
    /**
     * Field initializers run after the superclass constructor, so toolbar is already set here.
     */
    public final View tocMenuButton = this.toolbar.findViewById(R.id.toolbar_menu_toc);
    public AnimatedPagePreview pagePreview;
    public ImageView favouriteButton;
    public final ImageView mastheadView;
    public final TextView pagePositionView;

    public IssueTextView(NativeSmartFlow context, FlowListener listener, app.theme.ArticleTheme documentController, FlowPresenter presenter) {
        super(context, ArticleMode.SmartFlow, listener, documentController, presenter);
        this.pagePreview = (AnimatedPagePreview) findViewById(R.id.page_preview);
        this.pagePreview.setPdfDocumentController(documentController);
        this.searchView.setVisibility(8);
        this.menuIcon.setVisibility(8);
        this.toolbar.findViewById(R.id.iconsWithSearch).setVisibility(8);
        this.favouriteButton = (ImageView) findViewById(R.id.toolbar_favourite);
        // Shown only when the favourites feature is on and the favourites list is empty; hidden
        // otherwise.
        if (ServiceLocator.INSTANCE.getConfiguration().features.favouritesEnabled && ServiceLocator.INSTANCE.getFavourites().getItems().isEmpty()) {
            this.favouriteButton.setVisibility(0);
        } else {
            this.favouriteButton.setVisibility(8);
        }
        this.mastheadView = (ImageView) this.toolbar.findViewById(R.id.toolbar_spinner_masthead);
        this.pagePositionView = (TextView) this.toolbar.findViewById(R.id.title_current_position);
    }

    public void setCurrentPage(Article article, boolean vertical) {
        int page = article.page.number;
        // Repeated calls for the same page do nothing. Moving to page 5 from page 3 animates
        // forward; moving to page 2 animates backward.
        if (this.lastPage != page) {
            boolean isForward = page > this.lastPage;
            this.lastPage = page;
            this.pagePreview.showPage(article, "", isForward, vertical);
            TextView textView = this.pagePositionView;
            if (textView != null) {
                Issue issue = this.issue;
                if (issue != null) {
                    PageList points = issue.pages;
                    if (points != null) {
                        // currentPage is 1-based, so page 3 reads list item 2. The text shows that
                        // page's number and the issue's page count after the issue title, joined
                        // by a middle dot.
                        PageInfo point = points.getItems().get(this.issue.currentPage - 1);
                        String text = String.format(getContext().getString(R.string.title_page), new Object[]{Integer.valueOf(point.number), Integer.valueOf(this.issue.getPageCount())});
                        this.pagePositionView.setText(String.format("%1$s \u00b7 %2$s", new Object[]{this.issueTitle, text}));
                        return;
                    }
                    // Without a page list, only the issue title is shown.
                    textView.setText(this.issueTitle);
                }
            }
        }
    }

    public int scrollToArticleIndex(Article article) {
        if (this.adapter == null) {
            return -1;
        }
        // The target is the issue's current page, or page 1 when there is no issue.
        int pageNumber = this.issue != null ? this.issue.currentPage : 1;
        int index = -1;
        for (int i = 0; i < this.adapter.getItemCount(); i++) {
            int viewType = this.adapter.getItemViewType(i);
            // View type 1 holds a PageBlock and view type 2 an ArticleBlock. The first of either
            // whose page is at or past the target wins. With a target of 4, a page block for page
            // 4 at position 10 yields 10, unless an article on page 4 or later comes earlier.
            if (viewType == 1) {
                if (((PageBlock) this.adapter.getItem(i).block).pageNumber >= pageNumber) {
                    index = i;
                    break;
                }
            } else if (viewType == 2 && ((ArticleBlock) this.adapter.getItem(i).block).article.page.number >= pageNumber) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
            // An offset of 0 puts the found item at the top of the list. Other layout managers
            // just bring it into view.
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(index, 0);
            } else {
                layoutManager.scrollToPosition(index);
            }
        }
        // Returns the scrolled-to position, or -1 when no block reaches the target page.
        return index;
    }
}
