/*
 * Implements Function2 over a Composer and an integer. Each invoke calls SearchBarKt.SearchBar
 * with the captured modifier and value-change callback, the composer and flags of
 * updateChangedFlags(1), and returns Unit.
 */
package app.compose3;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.RecomposeScopeImplKt;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ValueLambda implements Function2 {
    public final Modifier $modifier;
    public final Function0 $onValueChange;

    public ValueLambda(Modifier modifier, Function0 function0, int i) {
        this.$modifier = modifier;
        this.$onValueChange = function0;
    }

    @Override
    public final Object invoke(Object obj, Object integer) {
        Composer composer = (Composer) obj;
        // The integer given to invoke is not read.
        SearchBarKt.SearchBar(this.$modifier, this.$onValueChange, composer, RecomposeScopeImplKt.updateChangedFlags(1));
        return kotlin.Unit.INSTANCE;
    }
}
