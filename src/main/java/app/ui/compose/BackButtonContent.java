/*
 * Compose content lambda that draws the back-arrow vector icon with the content description
 * "Back".
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;
import icons.BackIcons;
import kotlin.Unit;
import ui.IconKt;

public final class BackButtonContent implements Function2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Drawing is skipped only when flags & 3 equals 2 and the composer is skipping; flags 1
        // give 1, so the icon draws.
        if ((((Integer) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
            IconKt.VectorIcon(BackIcons.getArrowBack(), "Back", null, 0L, composer, 48, 12);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
