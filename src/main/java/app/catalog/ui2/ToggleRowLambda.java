/*
 * Restart callback for PlaceholderContent that passes back the captured modifier and enabled flag
 * with the first call's change and defaults masks.
 */
package app.catalog.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.ui.Modifier;

public final class ToggleRowLambda implements Function2 {
    public final Modifier modifier;
    public final boolean enabled;
    public final int changed;
    public final int defaults;

    public ToggleRowLambda(Modifier modifier, boolean z, int i, int i2) {
        this.modifier = modifier;
        this.enabled = z;
        this.changed = i;
        this.defaults = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // The low bit is added to the captured mask, so 4 becomes 5, while the defaults mask goes
        // on unchanged.
        PlaceholdersKt.PlaceholderContent(this.modifier, this.enabled, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
        return Unit.INSTANCE;
    }
}
