package app.compose3;

import catalog.items.CatalogTopLevelFilterItem;

import r1.c_2;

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
        // value, copied into a new c_2.
        this.$onConfirm.invoke(this.$title, new c_2(((c_2) this.stateHolder.getValue()).a));
        return kotlin.Unit.INSTANCE;
    }
}
