/*
 * Implements Function2 over a Composer and an integer. Each invoke passes the captured changed
 * mask, with bit 0 set, through updateChangedFlags and ignores the incoming integer.
 */
package app.compose3;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.RecomposeScopeImplKt;

import catalog.items.CatalogCategoryItem;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Repeats a FilterRowsKt.CountryFilterRow call with the captured item, callback and theme.
 */
public final class ActionContentLambda implements Function2 {
    public final CatalogCategoryItem $itemId;
    public final Function1 $onItemRemove;
    public final Modifier.Companion $theme;
    public final int $$changed;

    public ActionContentLambda(int i, Modifier.Companion element, Function1 function1, CatalogCategoryItem catalogCategoryItem) {
        this.$itemId = catalogCategoryItem;
        this.$onItemRemove = function1;
        this.$theme = element;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object integer) {
        Composer composer = (Composer) obj;
        Function1 function1 = this.$onItemRemove;
        // The call order differs from the constructor: flags and composer come first, then the
        // modifier, the callback and the item. A captured mask of 4 goes in as 5.
        FilterRowsKt.CountryFilterRow(RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1), composer, this.$theme, function1, this.$itemId);
        return kotlin.Unit.INSTANCE;
    }
}
