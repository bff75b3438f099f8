/*
 * Clears the article text selection when the context dialog that ArticleLongClickListener attaches
 * it to is closed, whichever way that dialog was dismissed.
 */
package app.callbacks6;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.view.ArticleText;

public final class ArticleDismissListener implements DialogInterface.OnDismissListener {

    public final ArticleText articleText;

    public ArticleDismissListener(ArticleText articleText) {

        this.articleText = articleText;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        int state = ArticleText.DEFAULT_STATE;
        ArticleText articleText = this.articleText;
        articleText.clearSelection();
    }
}
