/*
 * Restart callback for PublicationItem: it keeps the modifier, three strings, a download state,
 * two callbacks and the first call's change mask, and replays them in that order when the scope
 * recomposes.
 */
package app.catalog.ui2;

import androidx.compose.runtime.Composer;
import app.download.DownloadState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.ui.Modifier;

public final class TitledRowLambda implements Function2 {
    public final Modifier.Companion modifier;
    public final String title;
    public final String subtitle;
    public final String description;
    public final DownloadState downloadState;
    public final Function0 onClick;
    public final Function0 onAction;
    /**
     * Only the change mask is captured; invoke always passes a defaults mask of 0, so each stored
     * value is used exactly as held.
     */
    public final int changed;

    public TitledRowLambda(Modifier.Companion companion, String str, String str2, String str3, DownloadState downloadState, Function0 actionCallback, Function0 actionCallback2, int i) {
        this.modifier = companion;
        this.title = str;
        this.subtitle = str2;
        this.description = str3;
        this.downloadState = downloadState;
        this.onClick = actionCallback;
        this.onAction = actionCallback2;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // updateChangedFlags receives the captured mask with its low bit set, so 16 becomes 17.
        PublicationItemKt.PublicationItem(this.modifier, this.title, this.subtitle, this.description, this.downloadState, this.onClick, this.onAction, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), 0);
        return Unit.INSTANCE;
    }
}
