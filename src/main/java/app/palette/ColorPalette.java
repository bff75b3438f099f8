/*
 * A fixed, ordered list of five highlight colours, each built by HighlightColor from a hex string.
 */
package app.palette;

import java.util.List;
import kotlin.collections.CollectionsKt;


public final class ColorPalette {
    public static final List<HighlightColor> COLORS = CollectionsKt.listOf(new HighlightColor[]{new HighlightColor("#FCCB4D"), new HighlightColor("#A0EA9F"), new HighlightColor("#66C2FF"), new HighlightColor("#EB99FF"), new HighlightColor("#FF7FD3")});
}
