/*
 * Replayable composable body that draws PublicationThumbnail.Thumbnail from three captured strings
 * and an action, on whichever Composer it receives. The constructor's int argument is not kept.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class TitleContent implements Function2 {
    public final String $title;
    public final String $subtitle;
    public final String $description;
    public final Function0 $action;

    public TitleContent(String str, String str2, String str3, Function0 action, int i) {
        this.$title = str;
        this.$subtitle = str2;
        this.$description = str3;
        this.$action = action;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        // The value 7 is always passed to updateChangedFlags, and p1 is ignored.
        int changed = RecomposeScopeImplKt.updateChangedFlags(7);
        PublicationThumbnail.Thumbnail($title, $subtitle, $description, $action, composer, changed);
        return Unit.INSTANCE;
    }

}
