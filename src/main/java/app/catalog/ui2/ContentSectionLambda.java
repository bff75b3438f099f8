/*
 * Keeps the three values DownloadState was first called with, plus that call's change mask, so the
 * runtime can call it again with exactly the same inputs.
 */
package app.catalog.ui2;

import androidx.compose.runtime.Composer;
import app.download.DownloadState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.ui.Modifier;

/**
 * Recomposition callback that replays DownloadState with the arguments captured from the
 * original call.
 */
public final class ContentSectionLambda implements Function2 {
    public final Modifier modifier;
    public final DownloadState downloadState;
    public final Function0 onAction;
    public final int changed;

    public ContentSectionLambda(Modifier modifier, DownloadState downloadState, Function0 actionCallback, int i) {
        this.modifier = modifier;
        this.downloadState = downloadState;
        this.onAction = actionCallback;
        // Stored as received; invoke adds the low bit later, so a captured mask of 6 goes on as 7.
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        DownloadStateViewKt.DownloadState(this.modifier, this.downloadState, this.onAction, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
