/*
 * Compose content lambda that captures modifier, text, ButtonColors, enabled state, click handler
 * and changed flags. Each invoke draws a Button with them through the supplied Composer.
 */
package app.compose4;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import androidx.compose.material3.ButtonColors;

public final class RenderContentLambda implements Function2 {
    public final ButtonColors state;
    public final boolean enabled;
    public final Modifier modifier;
    public final Function0 onClick;
    public final int flags;
    public final String text;

    public RenderContentLambda(Modifier modifier, String text, ButtonColors state, boolean enabled, Function0 onClick, int flags) {
        this.modifier = modifier;
        this.text = text;
        this.state = state;
        this.enabled = enabled;
        this.onClick = onClick;
        // The stored flags are reused on every invocation, so each recomposition starts from the
        // same base value.
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changedObj) {
        Composer composer1 = (Composer) composer;
        // The low bit is always set on the stored flags before RecomposeScopeImplKt.updateChangedFlags; the
        // changed argument is not read.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        // Button gets the updated flags as its last argument. Unit is returned because Function2
        // needs a result, and the first argument must be a Composer or the cast throws.
        ButtonKt.Button(this.modifier, this.text, this.state, this.enabled, this.onClick, composer1, updatedFlags);
        return Unit.INSTANCE;
    }
}
