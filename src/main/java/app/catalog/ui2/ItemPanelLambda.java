/*
 * Restart callback for CategoryButton that replays the captured item, modifier and click handler.
 */
package app.catalog.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.library.items.CategoryButtonItem;
import kotlin.Unit;
import androidx.compose.ui.Modifier;

public final class ItemPanelLambda implements Function2 {
    public final CategoryButtonItem item;
    public final Modifier modifier;
    public final Function1 onClick;

    public ItemPanelLambda(CategoryButtonItem categoryButtonItem, Modifier modifier, Function1 function1, int i) {
        this.item = categoryButtonItem;
        this.modifier = modifier;
        this.onClick = function1;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // No change mask is kept, so flags begin at 1, and the defaults mask of 0 means every
        // parameter receives the captured value rather than a default.
        CategoryButtonKt.CategoryButton(this.item, this.modifier, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(1), 0);
        return Unit.INSTANCE;
    }
}
