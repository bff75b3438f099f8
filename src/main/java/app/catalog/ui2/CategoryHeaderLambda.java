/*
 * Holds the two StatusHost arguments so that a restarted scope can pass them back unchanged; the
 * int the runtime supplies on restart is read but ignored.
 */
package app.catalog.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import app.geo.StatusItem;
import androidx.compose.ui.Modifier;

/**
 * Recomposition callback that redraws StatusHost for the captured modifier and status item.
 */
public final class CategoryHeaderLambda implements Function2 {
    public final Modifier modifier;
    public final StatusItem statusItem;

    public CategoryHeaderLambda(Modifier modifier, StatusItem statusItem, int i) {
        this.modifier = modifier;
        this.statusItem = statusItem;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // No change mask is captured here, so the flags handed on start from 1 on every restart.
        StatusHostKt.StatusHost(this.modifier, this.statusItem, composer, RecomposeScopeImplKt.updateChangedFlags(1));
        return Unit.INSTANCE;
    }
}
