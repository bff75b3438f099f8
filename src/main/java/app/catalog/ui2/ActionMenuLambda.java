/*
 * Restart callback for SearchTopBarContent: it keeps the top bar scroll behavior, the text and two
 * callbacks from the first call so the Compose runtime can call that function again with the same
 * arguments when its scope recomposes.
 */
package app.catalog.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.material3.TopAppBarScrollBehavior;

public final class ActionMenuLambda implements Function2 {
    public final TopAppBarScrollBehavior state;
    public final String text;
    public final Function0 onBack;
    public final Function0 onAction;

    public ActionMenuLambda(TopAppBarScrollBehavior topBarState, String str, Function0 actionCallback, Function0 actionCallback2, int i) {
        this.state = topBarState;
        this.text = str;
        this.onBack = actionCallback;
        this.onAction = actionCallback2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // No change mask is captured, so the flags are rebuilt from 1 alone on every restart, and
        // the int the runtime passes in is read but never used.
        SearchTopBarKt.SearchTopBarContent(this.state, this.text, this.onBack, this.onAction, composer, RecomposeScopeImplKt.updateChangedFlags(1));
        return Unit.INSTANCE;
    }
}
