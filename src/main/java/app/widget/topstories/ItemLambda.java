/*
 * A composable Function2 that draws widget.ArticleItem with a stored modifier and article. It
 * ignores p2 and always passes the flags returned by b50.s_2.s(1).
 */
package app.widget.topstories;

import androidx.compose.runtime.Composer;

import app.article.Article;

public final class ItemLambda implements kotlin.jvm.functions.Function2 {

    public final j5.p_2 modifier;
    public final Article item;
    public final TopStoriesWidget widget;

    /**
     * The trailing int is accepted but never stored, so it has no effect on drawing.
     */
    public ItemLambda(TopStoriesWidget widget, j5.p_2 modifier, Article item, int i){
        this.widget = widget;
        this.modifier = modifier;
        this.item = item;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        final Composer composer = (Composer) p1;
        final int flags = b50.s_2.s(1);
        final j5.p_2 modifier = this.modifier;
        final Article item = this.item;
        widget.ArticleItem(modifier, item, composer, flags);
        return kotlin.Unit.INSTANCE;
    }
}
