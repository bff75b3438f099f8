/*
 * Compose content lambda that renders PublicationItemKt.PublicationItem from a modifier, three
 * strings and a click handler.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import recompose.ChangedFlags;

public final class TextFieldContent implements Function2 {
    public final int changed;
    public final Modifier modifier;
    public final String title;
    public final String subtitle;
    public final String caption;
    public final Function0 onClick;
    public final int defaults;

    /**
     * The last two ints are stored as changed and defaults and are forwarded on every invocation.
     */
    public TextFieldContent(Modifier function1, String str, String str2, String str3, Function0 function12, int i, int i2) {
        this.modifier = function1;
        this.title = str;
        this.subtitle = str2;
        this.caption = str3;
        this.onClick = function12;
        this.changed = i;
        this.defaults = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // changed is OR'ed with 1 before ChangedFlags.update, so a stored 0 becomes 1, while
        // defaults passes through unchanged.
        PublicationItemKt.PublicationItem(this.modifier, this.title, this.subtitle, this.caption, this.onClick, composer, ChangedFlags.update(this.changed | 1), this.defaults);
        return Unit.INSTANCE;
    }
}
