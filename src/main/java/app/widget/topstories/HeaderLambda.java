/*
 * A composable Function2 that draws widget.Masthead for one stored article. It ignores p2 and the
 * constructor's int, and always passes the flags returned by b50.s_2.s(1).
 */
package app.widget.topstories;

import androidx.compose.runtime.Composer;

import app.article.Article;

public final class HeaderLambda implements kotlin.jvm.functions.Function2 {

    public final TopStoriesWidget widget;
    public final Article item;

    public HeaderLambda(TopStoriesWidget widget, Article item, int i) {
        this.widget = widget;
        this.item = item;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        final Composer composer = (Composer) p1;
        final int flags = b50.s_2.s(1);

        widget.Masthead(item, composer, flags);

        return kotlin.Unit.INSTANCE;
    }
}
