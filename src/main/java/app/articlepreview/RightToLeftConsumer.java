/*
 * Rx consumer for a page-set response that reads Newspaper.IsRightToLeft and passes it to
 * OwnerViewHolder.bindIssue together with the article, listener and sizing captured at
 * construction.
 */
package app.articlepreview;

import com.google.gson.JsonElement;

import app.actions.ArticleActionListener;
import app.article.ui.PickerSizing;
import app.articles.CommentFilterData;


public final class RightToLeftConsumer implements io.reactivex.functions.Consumer<JsonElement> {
    public final OwnerViewHolder holder;
    public final CommentFilterData article;
    public final ArticleActionListener listener;
    public final PickerSizing viewSettings;

    public RightToLeftConsumer(OwnerViewHolder holder, CommentFilterData article, ArticleActionListener listener, PickerSizing viewSettings) {
        this.holder = holder;
        this.article = article;
        this.listener = listener;
        this.viewSettings = viewSettings;
    }

    @Override
    public final void accept(JsonElement jsonElement) {
        // The boolean goes into bindIssue's second argument. If the response lacks the Newspaper
        // object or its IsRightToLeft key, Gson returns null and the chained call throws instead
        // of binding.
        this.holder.bindIssue(this.article, ((jsonElement.getAsJsonObject()).get("Newspaper")).getAsJsonObject().get("IsRightToLeft").getAsBoolean(),
                this.listener, this.viewSettings);
    }
}
