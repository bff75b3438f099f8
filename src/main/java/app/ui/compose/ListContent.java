/*
 * Replayable composable body that renders DetailsScreen with the captured state and content
 * callback on the Composer it receives. The constructor's int argument is dropped.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import app.details.PublicationDetailsUiState;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class ListContent implements Function2 {
    public final PublicationDetailsUiState $state;
    public final Function1 $content;

    public ListContent(PublicationDetailsUiState state, Function1 function1, int i) {
        this.$state = state;
        this.$content = function1;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        // The flags are fixed: updateChangedFlags always gets 9, whatever the caller passes.
        int changed = RecomposeScopeImplKt.updateChangedFlags(9);
        DetailsScreenKt.DetailsScreen($state, $content, composer, changed);
        return Unit.INSTANCE;
    }
}
