/*
 * Restart callback for PublicationCellContent: it holds the modifier, click and long-click
 * handlers, a composable content slot, four strings, a date and an enabled flag, together with the
 * first call's change and defaults masks. When the runtime recomposes the card, invoke passes them
 * all back in the order they were received.
 */
package app.catalog.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import java.util.Date;
import kotlin.Unit;
import androidx.compose.ui.Modifier;

public final class PublicationCardLambda implements Function2 {
    public final Modifier modifier;
    public final Function0 onClick;
    public final Function0 onLongClick;
    public final Function2 content;
    public final String title;
    public final String subtitle;
    public final String caption;
    public final String details;
    public final Date date;
    public final boolean enabled;
    /**
     * The first call's change mask; invoke ORs in 1, so 0 becomes 1 and 8 becomes 9.
     */
    public final int changed;
    /**
     * Passed through as captured, so parameters that fell back to defaults in the first call fall
     * back again on every replay.
     */
    public final int defaults;

    public PublicationCardLambda(Modifier modifier, Function0 actionCallback, Function0 actionCallback2, Function2 function2, String str, String str2, String str3, String str4, Date date, boolean z, int i, int i2) {
        this.modifier = modifier;
        this.onClick = actionCallback;
        this.onLongClick = actionCallback2;
        this.content = function2;
        this.title = str;
        this.subtitle = str2;
        this.caption = str3;
        this.details = str4;
        this.date = date;
        this.enabled = z;
        this.changed = i;
        this.defaults = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // The composer, the adjusted flags and the defaults mask follow the ten values, matching
        // PublicationCellContent's parameter order.
        PublicationCell2Kt.PublicationCellContent(this.modifier, this.onClick, this.onLongClick, this.content, this.title, this.subtitle, this.caption, this.details, this.date, this.enabled, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
        return Unit.INSTANCE;
    }
}
