/*
 * Composable body of the story list. It reads Spacings from a composition local, builds a modifier
 * with top padding only, and remembers an ActionHandler over the items and widget. It hands the
 * modifier and handler to t_2.a. As in the other content lambdas, a value of 2 in the low two bits
 * while the composer is skipping emits nothing.
 */
package app.widget.topstories;

import java.util.List;

import androidx.compose.runtime.Composer;

import app.theme.ShapeDefaults;
import app.theme.Spacings;

import j5.p_2;
import n5.t_2;

public final class ListBodyLambda implements kotlin.jvm.functions.Function2 {

    public final List items;
    public final TopStoriesWidget widget;

    public ListBodyLambda(List items, TopStoriesWidget widget){
        this.items = items;
        this.widget = widget;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        final Composer composer = (Composer) p1;
        // A value of 2 in the low two bits with composer.getSkipping() true skips the body through
        // composer.skipToGroupEnd().
        final int i = (((Integer) p2).intValue() & 3);
        if (i == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            final p_2.a_2 companion = p_2.a_2.a;
            // The Spacings lookup is wrapped in its own group, the same one used by
            // ImageContentLambda.
            composer.startReplaceableGroup(1911202489);

            final Spacings spacings = (Spacings) composer.consume(ShapeDefaults.lazyShape);
            composer.endReplaceableGroup();

            // Only listTopPadding is set; the other three padding values are 0. Given the values
            // passed here, the trailing 13 goes with that choice.
            final p_2 listModifier = a50.n_2.o(companion, 0.0F, spacings.listTopPadding, 0.0F, 0.0F, 13);

            final List items = this.items;
            composer.startReplaceableGroup(-1633490746);

            // The single | runs both checks so each instance is recorded. The handler is rebuilt
            // when either the list or the widget instance changes, and is reused otherwise.
            boolean changed = composer.changedInstance(items) | composer.changedInstance(widget);

            Object cached = composer.rememberedValue();

            if(changed || cached == Composer.Companion.a){
                // ActionHandler is built with kind 0, the list and the widget. The same object is
                // both remembered and used right away.
                final ActionHandler itemContent = new ActionHandler(0, items, widget);
                composer.updateRememberedValue(itemContent);
                cached = itemContent;
            }

            final kotlin.jvm.functions.Function1 content = (kotlin.jvm.functions.Function1) cached;
            composer.endReplaceableGroup();

            t_2.a(listModifier, content, composer, 0);


        }

        return kotlin.Unit.INSTANCE;
    }
}
