/*
 * Keeps three untyped slots that its two callbacks read as different objects. As an Rx consumer,
 * accept reads them as a bookmark dialog, the collection just deleted and an optional follow-up
 * action. It hides progress, removes that collection from the adapter, renumbers the rest and
 * notifies the removal. As a font-size item listener, onSelected reads them as an article options
 * popup, an article and a Context. It then either sends the user to the local store or records the
 * article as opened.
 */
package app.async;

import android.content.Context;

import app.article.Article;
import app.callbacks3.RunnableAction;
import app.callbacks4.CollectionBookmarkDialog;
import app.comments.BookmarkCollectionsAdapter;
import app.device.AppConfig;
import app.di5.AppContainer;
import app.navigation2.Navigator2;
import app.menu.FontSizeItem;
import app.search2.ArticleOptionsPopup;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

public final class CollectionRemover implements io.reactivex.functions.Consumer, FontSizeItem.Listener {
    public final Object first;
    public final Object second;
    public final Object third;

    public CollectionRemover(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void accept(Object obj) {
        JsonElement jsonElement = (JsonElement) obj;
        CollectionBookmarkDialog collectionBookmarkDialog = (CollectionBookmarkDialog) this.first;
        collectionBookmarkDialog.dismissProgress();
        BookmarkCollectionsAdapter bookmarkCollectionsAdapter = (BookmarkCollectionsAdapter) collectionBookmarkDialog.bookmarkList.getAdapter();
        bookmarkCollectionsAdapter.collections.remove((Collection) this.second);
        // renumber the remaining collections after the removed one
        int index = 1;
        for (Collection collection : bookmarkCollectionsAdapter.collections) {
            // Kinds are 1-based, shifted by one when a summary row exists. Example: with a summary
            // and three collections left, they get kinds 2, 3 and 4.
            collection.kind = (bookmarkCollectionsAdapter.hasSummary ? 1 : 0) + index;
            index++;
        }
        // The removed collection was dropped before renumbering, so its kind still holds its old
        // position for the notification.
        bookmarkCollectionsAdapter.notifyItemRemoved(((Collection) this.second).kind);
        RunnableAction onRemoved = (RunnableAction) this.third;
        // The follow-up action is optional and may be null.
        if (onRemoved != null) {
            onRemoved.run();
        }
    }

    @Override
    public final void onSelected(int position) {
        ArticleOptionsPopup articleOptionsPopup = (ArticleOptionsPopup) this.first;
        articleOptionsPopup.dismiss();
        Article article = (Article) this.second;
        boolean noPublication = article == null || article.issue == null || article.issue.getPublication() == null;
        AppConfig appConfig = AppContainer.getInstance().getAppConfiguration();
        // The store opens only when the article has no issue or publication, channel-feed access
        // is not Free, and the service is online.
        if (noPublication && appConfig.getReadingSettings().getChannelFeedArticleAccessMode() != AppConfig.ArticleAccessMode.Free && !articleOptionsPopup.getService().isOffline()) {
            Navigator2.openLocalStore(AppContainer.getInstance().getNewsFeedService(), articleOptionsPopup.getContext());
            return;
        }
        // The Context's hash code, as a string, identifies the opening screen.
        articleOptionsPopup.getUserSession().onArticleOpened(article, Integer.toString(((Context) this.third).hashCode()));
        articleOptionsPopup.actionSheet.close();
    }
}
