/*
 * Runnable that shows a label with the page title when onScreen was true at construction, and
 * hides the label otherwise.
 */
package app.search2;

import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import app.article.Article2;

public final class TextVisibilityUpdater implements Runnable {
    public final boolean onScreen;
    public final TextView label;
    public final Article2 pageInfo;

    public TextVisibilityUpdater(boolean onScreen, TextView label, Article2 pageInfo) {
        this.onScreen = onScreen;
        this.label = label;
        this.pageInfo = pageInfo;
    }

    @Override
    public final void run() {
        boolean onScreen = this.onScreen;
        TextView label = this.label;
        if (onScreen) {
            label.setText(pageInfo.title.text);
            // 0 is View.VISIBLE; the text is set first, so the label appears already filled.
            label.setVisibility(0);
            return;
        }
        // 8 is View.GONE, so the hidden label also gives up its layout space.
        label.setVisibility(8);
    }
}
