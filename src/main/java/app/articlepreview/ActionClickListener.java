/*
 * Click listener whose integer action type decides how the untyped target and payload are cast and
 * used. Type 0 opens the article menu on the target listener. Any other type toggles a bookmark
 * collection in a holder's adapter to match its checkbox, then posts a CollectionRef event.
 */
package app.articlepreview;

import android.view.View;

import app.actions.ArticleActionListener;
import app.article.Article;
import app.comments.BookmarkCollectionsAdapter;
import app.reading.collections.CollectionRef;

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import app.bus.EventBus;

public final class ActionClickListener implements View.OnClickListener {

    public final int actionType;
    public final Object target;
    public final Object payload;

    public ActionClickListener(int actionType, Object target, Object payload) {
        this.actionType = actionType;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        // The casts below depend on the type matching what the caller passed; a mismatched target
        // or payload throws ClassCastException on click.
        switch (actionType) {
            case 0:
                ((ArticleActionListener) target).onArticleMenuRequested((Article) payload);
                return;
            default:
                BookmarkCollectionsAdapter.CollectionViewHolder holder =
                        (BookmarkCollectionsAdapter.CollectionViewHolder) target;

                Collection col = (Collection) payload;

                // The checkbox has already changed state when the click arrives, so its current
                // value says whether to add or remove. Both adapter collections are updated
                // together.
                if (holder.checkBox.isChecked()) {
                    holder.adapter.collectionSet.add(col);
                    holder.adapter.checkedCollections.add(col);
                } else {
                    holder.adapter.collectionSet.remove(col);
                    holder.adapter.checkedCollections.remove(col);
                }
                EventBus.INSTANCE.post(new CollectionRef(5));
                return;
        }
    }
}
