/*
 * Compose content lambda chosen by kind: kind 0 draws the "Back" arrow icon, and any other kind
 * draws a filled search icon labelled with the main_search string and tinted with the current
 * content color. The search vector is built once from path commands and stored in
 * SearchIconKt.cachedSearch, so later calls reuse it.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;

import com.evsanor.pressreader.android.R;

import java.util.ArrayList;

import filledicons.SearchIconKt;
import kotlin.jvm.functions.Function2;
import graphics.Color;
import androidx.compose.ui.graphics.SolidColor;
import icons.BackIcons;
import kotlin.Unit;
import resources.PopularLabel;
import androidx.compose.material3.ColorScheme;
import ui.ColorSchemeLocals;
import ui.IconKt;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.graphics.vector.PathBuilder;
import androidx.compose.ui.graphics.vector.PathNode;
import vector.VectorPaths;

public final class IconContent implements Function2 {
    public final int kind;

    public IconContent(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
                    IconKt.VectorIcon(BackIcons.getArrowBack(), "Back", null, 0L, composer, 48, 12);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                if ((((Integer) obj2).intValue() & 3) != 2 || !composer2.getSkipping()) {
                    ImageVector search = SearchIconKt.cachedSearch;
                    // Only a composition that finds the cache empty builds the vector; later
                    // compositions go straight to drawing.
                    if (search == null) {
                        ImageVector.Builder builder = VectorPaths.builder("Filled.Search", 24.0f, 24.0f, 24.0f, 24.0f);
                        SolidColor fill = Color.solid(Color.BLACK);
                        PathBuilder pathBuilder = new PathBuilder();
                        // Nodes added directly and nodes added through pathBuilder are interleaved
                        // in drawing order, so their sequence must be kept.
                        ArrayList<PathNode> nodes = (ArrayList<PathNode>) pathBuilder.getNodes();
                        // Handle joint: from (15.5, 14), a move of -0.79 horizontally reaches
                        // (14.71, 14), then a move of -0.28, -0.27 reaches (14.43, 13.73).
                        nodes.add(new PathNode.MoveTo(15.5f, 14.0f));
                        nodes.add(new PathNode.RelativeHorizontalTo(-0.79f));
                        pathBuilder.lineToRelative(-0.28f, -0.27f);
                        nodes.add(new PathNode.CurveTo(15.41f, 12.59f, 16.0f, 11.11f, 16.0f, 9.5f));
                        // These curves trace the outer lens, which spans x from 3 to 16 around the
                        // centre (9.5, 9.5), a radius of 6.5.
                        nodes.add(new PathNode.CurveTo(16.0f, 5.91f, 13.09f, 3.0f, 9.5f, 3.0f));
                        // reflectiveCurveTo mirrors the previous control point, like the SVG S
                        // command, so each quarter arc joins the last one smoothly.
                        pathBuilder.reflectiveCurveTo(3.0f, 5.91f, 3.0f, 9.5f);
                        pathBuilder.reflectiveCurveTo(5.91f, 16.0f, 9.5f, 16.0f);
                        nodes.add(new PathNode.RelativeCurveTo(1.61f, 0.0f, 3.09f, -0.59f, 4.23f, -1.57f));
                        pathBuilder.lineToRelative(0.27f, 0.28f);
                        nodes.add(new PathNode.RelativeVerticalTo(0.79f));
                        // From (14, 15.5) the handle runs to (19, 20.49), across to (20.49, 19),
                        // and back by -4.99, -5 to the starting point (15.5, 14).
                        pathBuilder.lineToRelative(5.0f, 4.99f);
                        pathBuilder.lineTo(20.49f, 19.0f);
                        pathBuilder.lineToRelative(-4.99f, -5.0f);
                        PathNode.Close close = PathNode.Close.INSTANCE;
                        nodes.add(close);
                        // Second subpath: a circle spanning x from 5 to 14 around the same centre,
                        // radius 4.5, inside the outer lens.
                        nodes.add(new PathNode.MoveTo(9.5f, 14.0f));
                        nodes.add(new PathNode.CurveTo(7.01f, 14.0f, 5.0f, 11.99f, 5.0f, 9.5f));
                        pathBuilder.reflectiveCurveTo(7.01f, 5.0f, 9.5f, 5.0f);
                        pathBuilder.reflectiveCurveTo(14.0f, 7.01f, 14.0f, 9.5f);
                        pathBuilder.reflectiveCurveTo(11.99f, 14.0f, 9.5f, 14.0f);
                        nodes.add(close);
                        VectorPaths.addPath(builder, nodes, fill);
                        search = builder.build();
                        SearchIconKt.cachedSearch = search;
                    }
                    // The content description is localised through the main_search string
                    // resource.
                    IconKt.VectorIcon(search, PopularLabel.getString(R.string.main_search, composer2), null, ColorSchemeLocals.contentColor(composer2), composer2, 0, 4);
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
