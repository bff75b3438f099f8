/*
 * Compose content lambda that renders PublicationItemKt2.PublicationItem for a calendar item, with
 * a modifier and two callbacks.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import issue.model.IssueCalendarItem;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import recompose.ChangedFlags;

public final class OptionsContent implements Function2 {
    public final Modifier.Companion modifier;
    public final IssueCalendarItem item;
    public final Function0 onClick;
    public final Function1 onAction;

    /**
     * The one-argument callback comes before the click handler and is stored as onAction, and the
     * no-argument one is stored as onClick; the trailing int is ignored.
     */
    public OptionsContent(Modifier.Companion userBookInfoUiState, IssueCalendarItem callbacks, Function1 callback, Function0 callback2, int i) {
        this.modifier = userBookInfoUiState;
        this.item = callbacks;
        this.onAction = callback;
        this.onClick = callback2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // Change flags are fixed at update(1); the Integer argument is only null-checked.
        PublicationItemKt2.PublicationItem(this.modifier, this.item, this.onAction, this.onClick, composer, ChangedFlags.update(1));
        return Unit.INSTANCE;
    }
}
