/*
 * Measures its content with the incoming constraints and, when enforcement applies, reports at
 * least MinSizeDefaults.MIN_SIZE in each dimension. Placing the smaller content within that area
 * is left to MinSizePlacement.
 */
package ui;

import kotlin.collections.EmptyMap;

import androidx.compose.ui.layout.Measurable;
import androidx.compose.ui.layout.MeasureResult;
import androidx.compose.ui.layout.Placeable;

import androidx.compose.ui.Modifier;

import nodes.CompositionLocalConsumerNode;
import androidx.compose.ui.node.LayoutModifierNode;
import androidx.compose.ui.layout.MeasureScope;
import nodes.NodeLocals;

import unit.DpSizes;

/**
 * Layout node that enlarges its content to the minimum size while it is attached and enforcement is on.
 */
public final class MinSizeModifier extends Modifier.Node implements LayoutModifierNode, CompositionLocalConsumerNode {
    @Override
    public final MeasureResult measure(MeasureScope scope, Measurable measurable, long constraints) {
        long min = MinSizeDefaults.MIN_SIZE;
        // Content is measured first with unchanged constraints, so it never grows; only the
        // reported size does.
        Placeable placeable = measurable.measure(constraints);
        boolean isEnforced;
        // The local is read only while attached; a detached node is never enforced.
        if (this.attached && (Boolean) NodeLocals.currentValueOf(this, MinSizeDefaults.LocalEnforcement)) {
            isEnforced = true;
        } else {
            isEnforced = false;
        }
        int width = placeable.width;
        if (isEnforced) {
            // Example: content 30 px wide with a minimum width of 48 dp at density 2 gives max(30,
            // 96) = 96 px.
            width = Math.max(width, scope.roundToPx(DpSizes.width(min)));
        }
        int height = placeable.height;
        if (isEnforced) {
            height = Math.max(height, scope.roundToPx(DpSizes.height(min)));
        }
        // MinSizePlacement gets the final size and the placeable so it can position the content
        // inside the larger area.
        MinSizePlacement placement = new MinSizePlacement(width, height, placeable);

        return scope.layout(width, height, EmptyMap.INSTANCE, placement);
    }
}
