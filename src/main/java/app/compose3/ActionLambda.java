/*
 * Calls FilterRowKt.FilterRow with a captured modifier, select callback and category item each
 * time it is invoked with a Composer, then returns Unit.
 */
package app.compose3;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.RecomposeScopeImplKt;

import catalog.items.CatalogCategoryItem;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ActionLambda implements Function2 {
    public final Modifier.Companion $theme;
    public final CatalogCategoryItem $item;
    public final Function1 $onItemSelect;

    public ActionLambda(int i, Modifier.Companion element, Function1 function1, CatalogCategoryItem catalogCategoryItem) {
        this.$theme = element;
        this.$item = catalogCategoryItem;
        this.$onItemSelect = function1;
    }

    @Override
    public final Object invoke(Object obj, Object integer) {
        Composer composer = (Composer) obj;
        CatalogCategoryItem catalogCategoryItem = this.$item;
        Function1 function1 = this.$onItemSelect;
        // The flags are updateChangedFlags(1) on every call, whatever the object holds. The
        // arguments go in the order flags, composer, modifier, callback, item.
        FilterRowKt.FilterRow(RecomposeScopeImplKt.updateChangedFlags(1), composer, this.$theme, function1, catalogCategoryItem);
        return kotlin.Unit.INSTANCE;
    }
}
