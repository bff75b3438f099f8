/*
 * Replayable composable body that calls IssueDatePicker on the Composer passed as p0, using the
 * captured modifier, item list, current issue and click callback. p1 and the constructor's int
 * argument go unused.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import issue.model.CurrentIssue;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import java.util.List;

public final class ScreenContent implements Function2 {
    public final Modifier.Companion $modifier;
    public final List $items;
    public final CurrentIssue $currentIssue;
    public final Function1 $onClick;

    public ScreenContent(Modifier.Companion modifier2, List list, CurrentIssue currentIssue, Function1 function1, int i) {
        this.$modifier = modifier2;
        this.$items = list;
        this.$currentIssue = currentIssue;
        this.$onClick = function1;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        // The changed flags are fixed at 1 before updateChangedFlags, so they never depend on what
        // the caller passes.
        int changed = RecomposeScopeImplKt.updateChangedFlags(1);
        IssueDatePickerKt.IssueDatePicker($modifier, $items, $currentIssue, $onClick, composer, changed);
        return Unit.INSTANCE;
    }
}
