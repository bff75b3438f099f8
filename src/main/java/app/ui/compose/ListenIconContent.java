/*
 * Compose content lambda that draws the ic_volume_up_black_24dp drawable as an icon labelled
 * "Listen", tinted with the current content color.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;

import com.evsanor.pressreader.android.R;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import painters.PainterResources;
import androidx.compose.material3.ColorScheme;
import ui.ColorSchemeLocals;
import ui.IconKt;

public final class ListenIconContent implements Function2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Drawing is skipped only when flags & 3 equals 2 and the composer is skipping.
        if ((((Integer) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
            IconKt.PainterIcon(PainterResources.painterResource(R.drawable.ic_volume_up_black_24dp, composer), "Listen", null, ColorSchemeLocals.contentColor(composer), composer, 48, 4);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
