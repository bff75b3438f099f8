/*
 * Maps item positions of an article menu to actions on the wrapped ArticleTextItemClickListener.
 * Position 0 copies the article text, position 1 shares the article, and any other position
 * returns without acting.
 */
package app.callbacks6;

import android.view.View;
import android.widget.AdapterView;

import com.evsanor.pressreader.android.view.ArticleTextItemClickListener;

public final class MenuItemClickListener implements AdapterView.OnItemClickListener {

    public final ArticleTextItemClickListener menu;

    public MenuItemClickListener(ArticleTextItemClickListener menu) {

        this.menu = menu;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        ArticleTextItemClickListener menu = this.menu;
        if (position != 0) {
            if (position != 1) {
                menu.getClass();
                return;
            }
            menu.shareArticle();
            return;
        }
        menu.copyArticleText();
    }
}
