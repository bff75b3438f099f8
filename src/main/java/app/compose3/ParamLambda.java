/*
 * Implements Function2 over a Composer and an integer. invoke replays FilterPopupKt.FilterPopup
 * with the five captured call arguments, the composer passed in and flags recomputed from the
 * captured mask, then returns Unit.
 */
package app.compose3;

import androidx.compose.runtime.Composer;

import androidx.compose.runtime.RecomposeScopeImplKt;

import catalog.items.CatalogTopLevelFilterItem;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Holds the arguments of one FilterPopup call, including a long, so it can be repeated
 * with identical inputs.
 */
public final class ParamLambda implements Function2 {
    public final CatalogTopLevelFilterItem $title;
    /**
     * Kept as a primitive long and passed through unchanged as the second FilterPopup argument.
     */
    public final long $theme_;
    public final Modifier $theme;
    public final Function1 $onDismiss;
    public final Function0 $confirmLabel;
    public final int $changed;

    public ParamLambda(CatalogTopLevelFilterItem catalogTopLevelFilterItem, long j, Modifier modifier, Function1 function1, Function0 function0, int i) {
        this.$title = catalogTopLevelFilterItem;
        this.$theme_ = j;
        this.$theme = modifier;
        this.$onDismiss = function1;
        this.$confirmLabel = function0;
        this.$changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object integer) {
        Composer composer = (Composer) obj;
        Function1 function11 = this.$onDismiss;
        // Bit 0 is set on the captured mask before updateChangedFlags. A captured 6 goes in as 7,
        // while an odd mask such as 7 is unchanged by the OR. The integer given to invoke plays no
        // part.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$changed | 1);
        FilterPopupKt.FilterPopup(this.$title, this.$theme_, this.$theme, function11, this.$confirmLabel, composer, changedFlags);
        return kotlin.Unit.INSTANCE;
    }
}
