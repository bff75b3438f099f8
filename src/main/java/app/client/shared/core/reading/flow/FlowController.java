package app.client.shared.core.reading.flow;

import android.content.Context;
import android.view.View;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.opinion.Opinion;
import com.evsanor.pressreader.android.reading.nativeflow.ArticlePopupPresenter;

import app.client.shared.core.PageController;
import app.client.shared.core.data.library.MyLibraryItem;
import app.client.shared.core.reading.ArticlePopup;
import app.client.shared.core.reading.PopupOptions;
import app.client.shared.core.search.SearchQuery;
import lib.app.shared.core.domain.model.Article;
import lib.app.shared.core.reading.articles.ArticleController.ArticleMode;

/**
 * The flow's article actions: it opens the article popups (options, tools, comments), shares
 * articles through the app's article actions, and holds the popup that activity results go to.
 * The listener is the flow's side: what the popups ask it to open.
 */
public class FlowController {
    public interface Listener {
        void onOpenOpinion(Opinion opinion);

        Object getCurrentProvider();

        void onOpenProfile(SearchQuery query);

        void onOpenInPage(Article article);

        void onSearch(SearchQuery query);

        void onShowMenu(Article article, View view);

        void onCloseArticle(Article article);

        ArticleMode getMode();

        void onArticleUpdated(String id, int pageIndex);
    }

    public final Context context;
    public final ArticlePopupPresenter presenter;
    public Listener listener;
    public MyLibraryItem libraryItem;
    public Service service;
    public ArticlePopup currentPopup;
    public ArticlePopup activePopup;
    /** While set, the article pages hold still (an article asked to lock paging). */
    public boolean locked;

    public FlowController(Context context) {
        this.context = context;
        this.presenter = new ArticlePopupPresenter(context);
    }

    /** A popup for the article with the given options (null: the defaults for the service); it becomes the active popup. */
    public ArticlePopup createPopup(Article article, PopupOptions options) {
        ArticlePopupWindow popup = new ArticlePopupWindow(PageController.getActivity(context), listener != null ? listener.getMode() : null,
                article, service, options != null ? options : PopupOptions.create(service, article));
        popup.setCallback(new FlowPopupCallback(this));
        activePopup = popup;
        return popup;
    }

    /** The article's tools at x, y over view; compact is the small form of a list item. */
    public void showArticleTools(Article article, int x, int y, View view, boolean isSwipeEvent, boolean compact) {
        ArticlePopupWindow popup = (ArticlePopupWindow) (currentPopup = createPopup(article, null));
        popup.options.compact = compact;
        popup.anchorView = view;
        popup.show(article, null, x, y, view, article.page != null ? article.page.number : 0);
    }

    /** Shares an article the app loaded, through the app's article actions. */
    public void shareArticle(Article article) {
        if (article.source != null) {
            presenter.share(article.source);
        }
    }

    public void lock() {
        locked = true;
    }

    public void unlock() {
        locked = false;
    }

    public void destroy() {
        presenter.dispose();
        if (activePopup instanceof ArticlePopupWindow) {
            ((ArticlePopupWindow) activePopup).dismiss();
        }
        activePopup = null;
        currentPopup = null;
    }
}
