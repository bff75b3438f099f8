/**
 * The default kind of app.articlepreview.ToolsClickListener (an article tools block's comment button), kept verbatim:
 * no code in this part of the program builds it (OwnerViewHolder builds kind 0; ArticleToolsBlock sets its comment
 * button's listener itself).
 */
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock;
import app.article.Article;
class ToolsClickListenerUnbuilt {
    Object source;
    Object target;
    Object data;
    public void onClick(int actionType) {
        switch (actionType) {
            default:
                // Analytics are recorded only when the article has no selected ids. The comment
                // action always runs.
                if (!((Article) source).hasSelectedIds()) {
                    ArticleToolsBlock block = (ArticleToolsBlock) target;
                    // The block's hash code, as a string, identifies which tools block was tapped.
                    block.getAnalyticsTracker().trackCommentsClick((Article) source, String.valueOf(block.hashCode()));
                }
                ArticleToolsBlock.ToolsActionListener toolsActionListener = (ArticleToolsBlock.ToolsActionListener) data;
                toolsActionListener.onCommentAction();
                return;
        }
    }
}
