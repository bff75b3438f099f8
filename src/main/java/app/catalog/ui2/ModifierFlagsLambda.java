/*
 * Restart callback for PlaceholderTextRow that keeps only a modifier and a defaults mask.
 */
package app.catalog.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.ui.Modifier;

public final class ModifierFlagsLambda implements Function2 {
    public final Modifier modifier;
    public final int defaults;

    public ModifierFlagsLambda(int i, int i2, Modifier modifier) {
        this.modifier = modifier;
        // Only the constructor's second int is stored; the first is not kept in any field.
        this.defaults = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // The flags start from 1; the defaults mask is passed as captured.
        PlaceholderTextRowKt.PlaceholderTextRow(this.modifier, composer, RecomposeScopeImplKt.updateChangedFlags(1), this.defaults);
        return Unit.INSTANCE;
    }
}
