/*
 * Compose content lambda that captures modifier, text, visibility, click handler and changed
 * flags. Each invoke draws a ThemedButton with them through the supplied Composer.
 */
package app.compose4;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import androidx.compose.ui.Modifier;

public final class ToggleContentLambda implements Function2 {
    public final boolean visible;
    public final Modifier modifier;
    public final Function0 onClick;
    public final int flags;
    public final String text;

    public ToggleContentLambda(Modifier modifier, String text, boolean visible, Function0 onClick, int flags) {
        this.modifier = modifier;
        this.text = text;
        this.visible = visible;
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
        // The visible flag is passed to ThemedButton as captured. Unit is returned because
        // Function2 needs a result.
        ThemedButtonKt.ThemedButton(this.modifier, this.text, this.visible, this.onClick, composer1, updatedFlags);
        return Unit.INSTANCE;
    }
}
