/*
 * A zero-argument action that passes the captured filter item, together with the Offset held in a
 * MutableState, to the confirm callback, then returns Unit.
 */
package app.compose3;

import catalog.items.CatalogTopLevelFilterItem;

import androidx.compose.ui.geometry.Offset;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.MutableState;

public final class StateThunk implements Function0 {
    public final Function2 $onConfirm;
    public final CatalogTopLevelFilterItem $title;
    public final MutableState stateHolder;

    public StateThunk(Function2 function2, CatalogTopLevelFilterItem catalogTopLevelFilterItem, MutableState state) {
        this.$onConfirm = function2;
        this.$title = catalogTopLevelFilterItem;
        this.stateHolder = state;
    }

    @Override
    public final Object invoke() {
        // The holder is read when the thunk runs, not when built, so onConfirm gets the latest
        // value.
        this.$onConfirm.invoke(this.$title, (Offset) this.stateHolder.getValue());
        return kotlin.Unit.INSTANCE;
    }
}
