/*
 * Calls FilterItemRowKt.FilterItemRow with the captured modifier, select callback and category
 * item whenever it is invoked with a Composer, and returns Unit.
 */
package app.compose3;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.RecomposeScopeImplKt;

import catalog.items.CatalogCategoryItem;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ContentHolderLambda implements Function2 {
    public final CatalogCategoryItem $item;
    public final Function1 $onItemSelect;
    public final Modifier.Companion $theme;

    public ContentHolderLambda(int i, Modifier.Companion element, Function1 function1, CatalogCategoryItem catalogCategoryItem) {
        this.$item = catalogCategoryItem;
        this.$onItemSelect = function1;
        this.$theme = element;
    }

    @Override
    public final Object invoke(Object obj, Object integer) {
        Composer composer = (Composer) obj;
        Function1 function1 = this.$onItemSelect;
        // The flags are updateChangedFlags(1) on each call, and the integer passed to invoke is
        // not read. The arguments go flags first, then composer, modifier, callback and item.
        FilterItemRowKt.FilterItemRow(RecomposeScopeImplKt.updateChangedFlags(1), composer, this.$theme, function1, this.$item);
        return kotlin.Unit.INSTANCE;
    }
}
