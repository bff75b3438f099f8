/*
 * Keeps the modifier, the StatusItem and the caller's change mask so that a restarted scope calls
 * DalraVanBanner with the same values.
 */
package app.catalog.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.jvm.functions.Function2;
import app.geo.StatusItem;
import kotlin.Unit;
import androidx.compose.ui.Modifier;

/**
 * Recomposition callback that redraws DalraVanBanner for the captured item and modifier.
 */
public final class ItemDetailLambda implements Function2 {
    public final Modifier modifier;
    public final StatusItem item;
    public final int changed;

    public ItemDetailLambda(Modifier modifier, StatusItem dalraVanItem, int i) {
        this.modifier = modifier;
        this.item = dalraVanItem;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // The captured mask gains its low bit before updateChangedFlags, so a mask of 2 is passed
        // on as 3, and the int the runtime supplies is ignored.
        DalraVanBannerKt.DalraVanBanner(this.modifier, this.item, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
