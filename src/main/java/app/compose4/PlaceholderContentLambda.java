/*
 * Compose content lambda: each invoke with a Composer renders an AccentButton with the captured
 * modifier, text, enabled state and click handler.
 */
package app.compose4;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PlaceholderContentLambda implements Function2 {
    public final boolean enabled;
    public final Modifier modifier;
    public final Function0 onClick;
    public final String text;

    /**
     * The flags argument is not stored; invoke uses a fixed value instead.
     */
    public PlaceholderContentLambda(Modifier modifier, String text, boolean enabled, Function0 onClick, int flags) {
        this.modifier = modifier;
        this.text = text;
        this.enabled = enabled;
        this.onClick = onClick;
    }

    @Override
    public final Object invoke(Object composer, Object changedObj) {
        Composer composer1 = (Composer) composer;
        // RecomposeScopeImplKt.updateChangedFlags always gets the constant 7 here, whatever the caller passed.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(7);
        // The second invoke argument is not read, and the first must be a Composer or the cast
        // throws. Unit is returned because Function2 needs a result.
        AccentButtonKt.AccentButton(this.modifier, this.text, this.enabled, this.onClick, composer1, updatedFlags);
        return Unit.INSTANCE;
    }
}
