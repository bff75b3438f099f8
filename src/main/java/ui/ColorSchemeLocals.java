package ui;

import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.ColorSchemeKt;
import androidx.compose.material3.ContentColorKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ProvidableCompositionLocal;

/**
 * The Material colour scheme of the composition, and its current content colour.
 */
public final class ColorSchemeLocals {
    private ColorSchemeLocals() {}

    public static final ProvidableCompositionLocal<ColorScheme> localColorScheme = ColorSchemeKt.getLocalColorScheme();

    /** The content colour at this point of the composition, as a packed colour. */
    public static long contentColor(Composer composer) {
        return graphics.Color.unbox(composer.consume(ContentColorKt.getLocalContentColor()));
    }
}
