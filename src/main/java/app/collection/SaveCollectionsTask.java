/*
 * Runs one of two post-save actions picked by type, and casts payload to match that type.
 */
package app.collection;

import app.article.Article;
import app.events.ArticleEvent;
import app.personalization.SyncController;
import com.google.gson.JsonArray;
import io.reactivex.functions.Action;
import app.bus.EventBus;

public final class SaveCollectionsTask implements Action {

    public final int type;
    public final Object payload;

    public SaveCollectionsTask(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public final void run() {

        switch (this.type) {

            case 0:

                PublicCollectionLoader loader = (PublicCollectionLoader) this.payload;
                loader.getClass();
                Article article = loader.collectionStore;
                // Type 0 clears the article's ids with an empty array and posts an ArticleEvent,
                // so listeners see that it has left every collection.
                article.setIdsFromJson(new JsonArray());
                EventBus.EventBus.post(new ArticleEvent(article));

                break;
            // Any other type treats payload as a SyncController and resets it.
            default:
                ((SyncController) this.payload).reset();
                break;
        }
    }
}
