/*
 * Restart callback for PublicationSkeletonList that replays the captured count, modifier and
 * enabled flag.
 */
package app.catalog.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.ui.Modifier;

public final class ToggleStyleLambda implements Function2 {
    public final int count;
    public final Modifier.Companion style;
    public final boolean enabled;

    public ToggleStyleLambda(int i, Modifier.Companion companion, boolean z, int i2) {
        this.count = i;
        this.style = companion;
        this.enabled = z;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // None of the first call's masks is stored: flags restart at 1 and the defaults mask is 0,
        // so all three captured values are used as given.
        PublicationSkeletonListKt.PublicationSkeletonList(this.count, this.style, this.enabled, composer, RecomposeScopeImplKt.updateChangedFlags(1), 0);
        return Unit.INSTANCE;
    }
}
