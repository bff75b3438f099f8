/*
 * Restart callback that calls GroupHeader again with the captured int and modifier.
 */
package app.catalog.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.ui.Modifier;

public final class GroupHeaderLambda implements Function2 {
    public final int value;
    public final Modifier modifier;

    public GroupHeaderLambda(int value, int i2, Modifier modifier) {
        this.value = value;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // GroupHeader takes the int first, then the flags, then the composer, with the modifier
        // last, so this order differs from the field order.
        GroupHeaderKt.GroupHeader(this.value, RecomposeScopeImplKt.updateChangedFlags(1), composer, this.modifier);
        return Unit.INSTANCE;
    }
}
