/*
 * Draws the back icon with its localized content description, or skips the drawing when Compose
 * reports nothing to redo.
 */
package app.catalog.ui2;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;
import icons.AppIcons;
import kotlin.Unit;
import ui.IconKt;
import app.compose.AppHolder;

public final class BackButtonLambda implements Function2 {
    public BackButtonLambda() {
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Only the low two bits of the flags matter here: a value of 2, as from flags of 6,
        // together with a composer that allows skipping leaves the group as it was drawn.
        if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // The defaults mask 12 sets bits 2 and 3, so the null and 0L in those slots are
            // replaced by VectorIcon's own defaults.
            IconKt.VectorIcon(AppIcons.getBackIcon(), AppHolder.stringResource(com.evsanor.pressreader.android.R.string.btn_back, composer), null, 0L, composer, 0, 12);
        }
        return Unit.INSTANCE;
    }
}
