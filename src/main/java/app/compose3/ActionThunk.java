/*
 * A zero-argument action that hands the captured category item to the remove callback when run.
 * The callback's own result is dropped and Unit is returned.
 */
package app.compose3;

import catalog.items.CatalogCategoryItem;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ActionThunk implements Function0 {
    public final Function1 $onItemRemove;
    public final CatalogCategoryItem $itemId;

    public ActionThunk(Function1 function1, CatalogCategoryItem catalogCategoryItem) {
        this.$onItemRemove = function1;
        this.$itemId = catalogCategoryItem;
    }

    @Override
    public final Object invoke() {
        this.$onItemRemove.invoke(this.$itemId);
        return kotlin.Unit.INSTANCE;
    }
}
