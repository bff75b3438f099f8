/*
 * A zero-argument action that passes the captured category item to the select callback when run.
 * The callback's result is dropped and Unit is returned.
 */
package app.compose3;

import catalog.items.CatalogCategoryItem;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class UnitThunk implements Function0 {
    public final Function1 $onItemSelect;
    public final CatalogCategoryItem $item;

    public UnitThunk(Function1 function1, CatalogCategoryItem catalogCategoryItem) {
        this.$onItemSelect = function1;
        this.$item = catalogCategoryItem;
    }

    @Override
    public final Object invoke() {
        this.$onItemSelect.invoke(this.$item);
        return kotlin.Unit.INSTANCE;
    }
}
