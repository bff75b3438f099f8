/*
 * Click handler that passes the captured item itself to the callback, which accepts it as an
 * ItemIdProvider.
 */
package app.catalog.ui2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import app.library.items.NamedCategoryItem;
import kotlin.Unit;
import items.ItemIdProvider;

public final class ItemClickAction implements Function0 {
    /**
     * Whatever the callback returns is ignored; invoke returns Unit in every case.
     */
    public final Function1<ItemIdProvider, Unit> onClick;
    public final NamedCategoryItem item;

    public ItemClickAction(Function1 function1, NamedCategoryItem namedCategoryItem) {
        this.onClick = function1;
        this.item = namedCategoryItem;
    }

    @Override
    public final Object invoke() {
        this.onClick.invoke(this.item);
        return Unit.INSTANCE;
    }
}
