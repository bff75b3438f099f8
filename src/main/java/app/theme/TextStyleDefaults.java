/*
 * Derives one default text style from the type scale's title style, switched to bold and the
 * sans-serif family; reading TypographyDefaults.typography here first runs that class's
 * initialization if it has not run yet.
 */
package app.theme;

import app.font.FontFamilies;
import app.font.NamedFontFamily;
import app.font.TextWeight;
import app.text.TextLayoutOptions;

public final class TextStyleDefaults {
    public static final TextLayoutOptions defaultStyle;

    static {
        TextLayoutOptions typography = TypographyDefaults.typography.titleStyle;
        final NamedFontFamily fontFamily = FontFamilies.SANS_SERIF;
        TextLayoutOptions typographySkins = TextLayoutOptions.copy(typography, 0L, TextWeight.BOLD, fontFamily, 0L, 0L, null, null, 16777179);
        defaultStyle = typographySkins;
    }
}
