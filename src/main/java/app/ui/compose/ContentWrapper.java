/*
 * Compose content lambda that renders FollowButton from a stored modifier, an enabled flag and a
 * click handler.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import recompose.ChangedFlags;

public final class ContentWrapper implements Function2 {
    public final Modifier state;
    public final boolean enabled;
    public final Function0 onClick;

    /**
     * The Modifier arrives in the parameter named function0 and is stored in state; the trailing
     * int is ignored.
     */
    public ContentWrapper(Modifier function0, boolean z, Function0 function02, int i) {
        this.state = function0;
        this.enabled = z;
        this.onClick = function02;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // Fixed change flags are passed; the Integer argument is only null-checked.
        FollowButtonKt.FollowButton(this.state, this.enabled, this.onClick, composer, ChangedFlags.update(1));
        return Unit.INSTANCE;
    }
}
