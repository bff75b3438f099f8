/*
 * A composable Function2 that draws widget.ClickableOverlay for the stored content. It ignores p2
 * and the constructor's changed value, and always passes the flags returned by b50.s_2.s(1).
 */
package app.widget.topstories;

import androidx.compose.runtime.Composer;

public final class StateUpdateLambda implements kotlin.jvm.functions.Function2 {

    public final TopStoriesWidget widget;
    public final kotlin.jvm.functions.Function0 content;

    public StateUpdateLambda(TopStoriesWidget widget, kotlin.jvm.functions.Function0 content, int changed) {
        this.widget = widget;
        this.content = content;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        final Composer composer = (Composer) p1;
        final int flags = b50.s_2.s(1);
        widget.ClickableOverlay(content, composer, flags);
        return kotlin.Unit.INSTANCE;
    }
}
