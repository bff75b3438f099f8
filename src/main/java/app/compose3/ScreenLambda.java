/*
 * Implements Function2 over a Composer and an integer. Each invoke calls
 * FilterRowsKt.DefaultFilterRow with the captured item, value-change callback and modifier, then
 * the composer, and returns Unit.
 */
package app.compose3;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.RecomposeScopeImplKt;

import catalog.items.CatalogCategoryItem;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Repeats a FilterRowsKt.DefaultFilterRow call with the captured item, callback and modifier.
 */
public final class ScreenLambda implements Function2 {
    public final CatalogCategoryItem $value;
    public final Function1 $onValueChange;
    public final Modifier $modifier;

    public ScreenLambda(CatalogCategoryItem catalogCategoryItem, Function1 function1, Modifier modifier, int i) {
        this.$value = catalogCategoryItem;
        this.$onValueChange = function1;
        this.$modifier = modifier;
    }

    @Override
    public final Object invoke(Object obj, Object integer) {
        Composer composer = (Composer) obj;
        Function1 function19 = this.$onValueChange;
        Modifier modifier = this.$modifier;
        // The flags are updateChangedFlags(1) on every call, and the integer handed to invoke is
        // never read.
        FilterRowsKt.DefaultFilterRow(this.$value, function19, modifier, composer, RecomposeScopeImplKt.updateChangedFlags(1));
        return kotlin.Unit.INSTANCE;
    }
}
