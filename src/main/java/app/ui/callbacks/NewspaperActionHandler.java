/*
 * Relays reader callbacks from the render layer to a NewspaperView, for one article and page fixed
 * at construction. Title and tile-zoom changes are written onto every matching article in the
 * current issue layout and then pushed to the top flow fragment's list. Open and text-view
 * requests build navigation or open the article and mark the view as leaving. Clicks and long
 * clicks are forwarded unchanged.
 */
package app.ui.callbacks;

import android.os.Bundle;
import android.view.View;

import app.article.Article;
import app.article.IssueLayout;
import app.article.MapCameraUtils;
import app.fragments.ControllerFragment;
import app.navigation2.Navigator2;
import app.reading.ReadingMode;
import app.tracking.Tracking;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.flow.base.FlowFragment;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;

import java.util.Iterator;

public final class NewspaperActionHandler extends MapCameraUtils {
	public final NewspaperView view;
	/**
	 * May be null; onOpenRequested then falls back to page.
	 */
	public final Article article;
	public final int page;

	@Override
	public final void onLegacyTitleChanged(String articleId, String legacyTitle) {

		NewspaperView newspaperView = this.view;

		IssueLayout issueLayout = newspaperView.currentItem.articleIndex;

		if (issueLayout != null) {
			// findArticles may return several articles sharing the id, and each gets the new
			// title. With no layout or no match nothing is refreshed.
			Iterator it = issueLayout.findArticles(articleId).iterator();

			while (it.hasNext()) {
				((Article) it.next()).legacyTitle = legacyTitle;

				RouterFragment flowRouter = newspaperView.flowRouter;

				// The adapter refresh sits inside the loop, so it runs once per matching article,
				// and only when the top router fragment is a FlowFragment.
				if (flowRouter != null) {
					ControllerFragment topRouterFragment = flowRouter.getTopRouterFragment();

					if (topRouterFragment instanceof FlowFragment) {
						((FlowFragment) topRouterFragment).getAdapter().notifyDataSetChanged();
					}
				}
			}
		}
	}

	public NewspaperActionHandler(NewspaperView view, Article article, int page) {

		this.view = view;
		this.article = article;
		this.page = page;
	}

	@Override
	public final void onHighlightDismissed() {

		NewspaperView newspaperView = this.view;
		newspaperView.articleSelection.reset();
		newspaperView.renderView.setHighlightCurrentArticle(false, article);
		if (newspaperView.settings.singleTapZoom) {
			newspaperView.setChromeVisible(false, false);
		}
		// The overlay is removed and the field nulled, so a second dismissal finds null and skips
		// removeView.
		View highlightOverlay = newspaperView.highlightOverlay;
		if (highlightOverlay != null) {
			newspaperView.windowContainer.removeView(highlightOverlay);
			newspaperView.highlightOverlay = null;
		}
	}

	@Override
	public final void onOpenRequested() {

		NewspaperView newspaperView = this.view;
		String title = newspaperView.currentItem.getTitle();
		String cid = newspaperView.currentItem.getCid();
		String issueDate = newspaperView.currentItem.getIssueDate().format();
		String serviceName = newspaperView.currentItem.getServiceName();
		Tracking.Screen screen = Tracking.Screen.NewspaperView;
		Bundle bundle = Navigator2.createBundle(title, cid, issueDate, serviceName, true, screen);
		Article selected = article;
		// The bundle carries either the article id or, when no article was given, the page number,
		// never both.
		if (selected != null) {
			bundle.putString("issue_article_id", selected.getId());
		} else {
			bundle.putInt("issue_page", page);
		}
		newspaperView.setLeaving(true);
		newspaperView.navigator.navigate(newspaperView.flowRouter, bundle, 3);
	}

	@Override
	public final void onArticleClick(Article article) {

		view.onArticleClick(article);
	}

	@Override
	public final void onTileZoomChanged(int zoom, String articleId) {

		NewspaperView newspaperView = this.view;

		IssueLayout articleIndex = newspaperView.currentItem.articleIndex;

		if (articleIndex != null) {
			Iterator it = articleIndex.findArticles(articleId).iterator();

			while (it.hasNext()) {
				((Article) it.next()).tileZoom = zoom;

				RouterFragment flowRouter = newspaperView.flowRouter;
				if (flowRouter != null) {
					ControllerFragment topRouterFragment = flowRouter.getTopRouterFragment();

					if (topRouterFragment instanceof FlowFragment) {
						((FlowFragment) topRouterFragment).getAdapter().notifyDataSetChanged();
					}
				}
			}

			// After the zoom is stored, the current page box is refreshed and a redraw posted,
			// which postInvalidate allows from any thread; this happens only when the issue layout
			// exists.
			BaseRenderView currentRenderView = newspaperView.getCurrentRenderView();

			if (currentRenderView != null) {
				currentRenderView.getDisplayBox().refresh();
				currentRenderView.postInvalidate();
			}
		}
	}

	@Override
	public final void onArticleLongClick(Article article) {

		view.onArticleLongClick(article);
	}

	@Override
	public final void onTextViewRequested(Article article, View anchor) {

		NewspaperView newspaperView = this.view;
		newspaperView.dismissPopupAndRefresh(newspaperView.popupMenu);
		// The article opens in text reading mode on the flow router and is then updated there,
		// after the popup menu has been dismissed.
		newspaperView.flowRouter.openArticle(null, article, null, ReadingMode.TextView, false, false);
		newspaperView.flowRouter.updateArticle(false, article);
		newspaperView.setLeaving(true);
	}

	@Override
	public final void onMenuClosed() {

		String str = NewspaperView.lastArticleId;
		view.restoreChrome();
	}
}
