package app.compose3;

import androidx.compose.runtime.Composer;

import java.util.ArrayList;

import kotlin.jvm.functions.Function2;

import androidx.compose.ui.graphics.SolidColor;

import androidx.compose.material.icons.filled.CloseKt;

import androidx.compose.material3.IconKt;

import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.graphics.vector.PathBuilder;
import androidx.compose.ui.graphics.vector.PathNode;

/**
 * Draws the close glyph through IconKt.Icon with the content description "Back".
 */
public final class BackIconContent implements Function2 {
    @Override
    public final Object invoke(Object obj, Object integer) {
        Composer composer = (Composer) obj;
        // When the low two bits of the flags equal 2 and composer.getSkipping() holds, nothing is drawn in
        // this pass.
        if ((((Integer) integer).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            ImageVector icon = CloseKt._close;
            // Builds the "Filled.Close" icon once and caches it.
            if (icon == null) {
                // The viewport and size are both 24 by 24; every path point below lies inside it.
                ImageVector.Builder builder = new ImageVector.Builder("Filled.Close", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
                int defaultFillType = x1.l_2.a;
                SolidColor fill = new SolidColor(s1.v_2.b);
                PathBuilder pathBuilder = new PathBuilder();
                ArrayList<PathNode> nodes = pathBuilder.a;
                // The twelve points trace two crossing diagonals meeting at the centre, for
                // example (12, 10.59) and (12, 13.41) just above and below (12, 12).
                nodes.add(new PathNode.MoveTo(19.0F, 6.41F));
                pathBuilder.a(17.59F, 5.0F);
                pathBuilder.a(12.0F, 10.59F);
                pathBuilder.a(6.41F, 5.0F);
                pathBuilder.a(5.0F, 6.41F);
                pathBuilder.a(10.59F, 12.0F);
                pathBuilder.a(5.0F, 17.59F);
                pathBuilder.a(6.41F, 19.0F);
                pathBuilder.a(12.0F, 13.41F);
                pathBuilder.a(17.59F, 19.0F);
                pathBuilder.a(19.0F, 17.59F);
                pathBuilder.a(13.41F, 12.0F);
                nodes.add(PathNode.b_2.c);
                ImageVector.Builder.a(builder, nodes, fill);
                icon = builder.b();
                // Later calls, from any instance, reuse this cached vector.
                CloseKt._close = icon;
            }
            IconKt.Icon(icon, "Back", null, 0L, composer, 48, 12);
        }
        return kotlin.Unit.INSTANCE;
    }
}
