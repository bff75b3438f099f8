/*
 * Supplies the composition local that carries the theme palette, and the light palette that serves
 * as its default colours.
 */
package app.theme;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.ui.graphics.ColorKt;

import app.category.DefaultAction;

public final class ColorDefaults {
    public static final ProvidableCompositionLocal lazyColors;

    /** The light palette (AppUtils.AppTheme's default). */
    public static PressReaderColors defaultColors() {
        return lightColors();
    }

    static {
        final DefaultAction computeValue = new DefaultAction(1);
        // Structural equality means readers are recomposed only when a newly provided palette is
        // not equals() to the old one, which relies on the palette comparing by value. LocalColors
        // below is an alias for this field. Static initializers run in text order, so LocalColors
        // must stay after this block or it would read null.
        lazyColors = CompositionLocalKt.compositionLocalOf(SnapshotStateKt.structuralEqualityPolicy(), computeValue);
    }

    /** The same key under the name AppUtils.AppTheme provides the theme colours by. */
    public static final ProvidableCompositionLocal<PressReaderColors> LocalColors = lazyColors;

    /**
     * Builds the light theme palette.
     */
    public static final PressReaderColors lightColors() {
        return new PressReaderColors(true, ColorKt.Color(4281058444L), ColorKt.Color(4280169515L), ColorKt.Color(4294967295L), ColorKt.Color(4294572537L),
                ColorKt.Color(4294967295L), ColorKt.Color(4278190080L), ColorKt.Color(4294967295L), ColorKt.Color(4278190080L), ColorKt.Color(4294967295L),
                ColorKt.Color(4278190080L), ColorKt.Color(4292292920L), ColorKt.Color(4294967295L), ColorKt.Color(4283914071L), ColorKt.Color(4293322470L),
                ColorKt.Color(4286151033L), ColorKt.Color(4291875024L), ColorKt.Color(4284374622L), ColorKt.Color(4294572537L), ColorKt.Color(4293783021L));
    }
}
