/*
 * Implements Function2 over a Composer and an integer. Each invoke forwards the captured filter
 * item, dismiss callback and modifier, followed by the composer, to
 * PublicationFilterItemKt.PublicationFilterItem and returns Unit.
 */
package app.compose3;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.RecomposeScopeImplKt;

import catalog.items.CatalogTopLevelFilterItem;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;

/**
 * Repeats a PublicationFilterItem call with the captured item, callback and modifier.
 */
public final class NestedLambda implements Function2 {
    public final CatalogTopLevelFilterItem $title;
    public final Function2 $onDismiss;
    public final Modifier $modifier;

    public NestedLambda(CatalogTopLevelFilterItem catalogTopLevelFilterItem, Function2 function2, Modifier modifier, int i) {
        this.$title = catalogTopLevelFilterItem;
        this.$onDismiss = function2;
        this.$modifier = modifier;
    }

    @Override
    public final Object invoke(Object obj, Object integer) {
        Composer composer = (Composer) obj;
        Function2 function2Onmodifier = this.$onDismiss;
        Modifier modifier = this.$modifier;
        // The flags are updateChangedFlags(1) every time, not derived from any captured value. The
        // integer handed to invoke is not read.
        PublicationFilterItemKt.PublicationFilterItem(this.$title, function2Onmodifier, modifier, composer, RecomposeScopeImplKt.updateChangedFlags(1));
        return kotlin.Unit.INSTANCE;
    }
}
