package app.theme;

import androidx.fragment.app.b0_2;

import app.category.DefaultAction;
import app.runtime.StateKey;

/**
 * Holds the shared theme colour key, built once at class load from DefaultAction(1).
 */
public final class ColorDefaults {
    public static final StateKey lazyColors;

    /** The theme colours that AppUtils.AppTheme provides. */
    public static final androidx.compose.runtime.ProvidableCompositionLocal<ThemeColors> LocalColors = AppThemeKt.LocalThemeColors;

    /** The light palette as Compose colours. */
    public static ThemeColors defaultColors() {
        return AppThemeKt.defaultThemeColors();
    }

    static {
        final DefaultAction computeValue = new DefaultAction(1);
        lazyColors = new StateKey(computeValue);
    }

    /**
     * Builds the light theme palette.
     */
    public static final PressReaderColors lightColors() {
        return new PressReaderColors(true, b0_2.c(4281058444L), b0_2.c(4280169515L), b0_2.c(4294967295L), b0_2.c(4294572537L),
                b0_2.c(4294967295L), b0_2.c(4278190080L), b0_2.c(4294967295L), b0_2.c(4278190080L), b0_2.c(4294967295L),
                b0_2.c(4278190080L), b0_2.c(4292292920L), b0_2.c(4294967295L), b0_2.c(4283914071L), b0_2.c(4293322470L),
                b0_2.c(4286151033L), b0_2.c(4291875024L), b0_2.c(4284374622L), b0_2.c(4294572537L), b0_2.c(4293783021L));
    }
}
