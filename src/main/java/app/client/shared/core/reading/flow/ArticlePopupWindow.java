package app.client.shared.core.reading.flow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.view.ContextThemeWrapper;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView;

import app.client.shared.core.PageController;
import app.client.shared.core.base.helpers.AppHelpers;
import app.client.shared.core.reading.ArticlePopup;
import app.client.shared.core.reading.PopupOptions;
import app.client.shared.core.reading.flow.model.CommentsContext;
import app.search2.ArticleOptionsPopup;
import app.search2.FeedSource;
import lib.app.shared.core.domain.model.Article;
import lib.app.shared.core.reading.articles.ArticleController.ArticleMode;
import lib.app.shared.core.reading.flow.blocks.ArticleBlock;
import lib.app.shared.core.reading.flow.items.FlowItem;

/**
 * The flow's popup for one article: its comments thread, or the app's article options menu
 * (listen, share, save, translate) anchored where the user tapped. Changes it makes go to its
 * callback.
 */
public class ArticlePopupWindow implements ArticlePopup {
    /** What the popup tells its flow. */
    public interface Callback {
        void onArticleUpdated(Article article);

        void onDismissed(ArticlePopupWindow popup);
    }

    public final Context context;
    /** The window the popup's content is shown in. */
    public final PopupWindow window;
    public final Activity activity;
    public final ArticleMode mode;
    public final Article article;
    public final Service service;
    public final PopupOptions options;
    public View anchorView;
    public Callback callback;
    public ArticleOptionsPopup optionsPopup;

    public ArticlePopupWindow(Activity activity, ArticleMode mode, Article article, Service service, PopupOptions options) {
        this.window = new PopupWindow(activity);
        this.activity = activity;
        this.context = activity;
        this.mode = mode;
        this.article = article;
        this.service = service;
        this.options = options != null ? options : PopupOptions.create(service, article);
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.setOnDismissListener(() -> {
            if (callback != null) {
                callback.onDismissed(this);
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setContentView(View view) {
        window.setContentView(view);
    }

    public void setWidth(int width) {
        window.setWidth(width);
    }

    public void setHeight(int height) {
        window.setHeight(height);
    }

    /** Shows the window over parent's window, placed by gravity and offset by x, y. */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        window.dismiss();
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    /** The width of a popup on a tablet: two thirds of the screen. */
    public int getPopupWidth() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels * 2 / 3;
    }

    /**
     * Shows the article's comments thread in this popup, centered over the activity: full screen
     * on a phone, the popup width on a tablet. The listener hears about changes to the thread.
     */
    public void showComments(Article article, CommentsThreadView.CommentsThreadListener listener, CommentsContext commentsContext) {
        CommentsThreadView view = new CommentsThreadView(new ContextThemeWrapper(context, R.style.Theme_Pressreader_Light_DarkActionBar), null);
        setContentView(view);
        view.setListener(listener);
        if (AppHelpers.isTablet()) {
            setWidth(getPopupWidth());
            setHeight(-2);
        } else {
            setWidth(-1);
            setHeight(-1);
        }
        View content = PageController.getActivity(context).findViewById(android.R.id.content);
        showAtLocation(content, 17, 0, 0);
        view.load(service, article.source, null);
    }

    /** The article's options menu, anchored at the popup's anchor view; trend is the trend it was opened from. */
    public void showOptions(Article article, String trend) {
        show(article, null, 0, 0, anchorView, 0);
    }

    /**
     * The app's options menu for the article (or the article of the item's block) at x, y; page
     * is the page of the issue it was opened on.
     */
    public void show(Article article, FlowItem item, int x, int y, View anchor, int page) {
        if (article == null && item != null && item.block instanceof ArticleBlock) {
            article = ((ArticleBlock) item.block).article;
        }
        if (article == null || article.source == null || article.source.issue == null) {
            return;
        }
        if (anchor != null) {
            anchorView = anchor;
        }
        optionsPopup = new ArticleOptionsPopup(activity, feedSourceOf(mode), article.source.issue, service, null);
        optionsPopup.anchorView = anchorView;
        optionsPopup.showForArticle(article.source, x, y, page);
    }

    /** The app's name of the list a popup is opened from; modes it has no name for are None. */
    public static FeedSource feedSourceOf(ArticleMode mode) {
        if (mode == null) {
            return FeedSource.None;
        }
        for (FeedSource source : FeedSource.values()) {
            if (source.name().equals(mode.name())) {
                return source;
            }
        }
        return FeedSource.None;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (optionsPopup != null) {
            optionsPopup.handleActivityResult(requestCode, resultCode, intent);
        }
    }
}
