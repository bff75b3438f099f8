/*
 * Immutable set of five colours that can blend its first two. colorAt eases the fraction, clamps
 * it to 0..1, interpolates each channel in Oklab, and converts the result into toColor's colour
 * space. equals compares all five colours, and hashCode mixes all five.
 */
package ui;

import animation.Easings;

import androidx.compose.ui.graphics.colorspace.ColorSpace;
import androidx.compose.ui.graphics.colorspace.ColorSpaces;

import graphics.Color;

import mathutil.MathHelpers;

public final class GradientColors {
    public final long fromColor;
    public final long toColor;
    public final long secondaryColor;
    public final long tertiaryColor;
    public final long containerColor;

    public GradientColors(
            long fromColor,
            long toColor,
            long secondaryColor,
            long tertiaryColor,
            long containerColor
    ) {
        this.fromColor = fromColor;
        this.toColor = toColor;
        this.secondaryColor = secondaryColor;
        this.tertiaryColor = tertiaryColor;
        this.containerColor = containerColor;
    }

    /**
     * Blends from {@link #fromColor} to {@link #toColor} at the eased and clamped fraction.
     */
    public final long colorAt(float f) {
        // Clamping comes after easing, so an easing curve that overshoots is still held to 0..1.
        float fraction = Easings.easing.transform(f);
        // Blending in Oklab, not in the stored space, gives perceptually even steps between the
        // two colours.
        ColorSpace space = ColorSpaces.INSTANCE.getOklab();
        long from = Color.convert(this.fromColor, space);
        long toColor = this.toColor;
        long to = Color.convert(toColor, space);
        float fromAlpha = Color.alpha(from);
        float fromRed = Color.red(from);
        float fromGreen = Color.green(from);
        float fromBlue = Color.blue(from);
        float toAlpha = Color.alpha(to);
        float toRed = Color.red(to);
        float toGreen = Color.green(to);
        float toBlue = Color.blue(to);
        // Example: an eased fraction of 0.5 gives each Oklab channel and alpha the midpoint of its
        // two ends. Values below 0 yield fromColor and values above 1 yield toColor, both in
        // toColor's space.
        if (fraction < 0.0F) {
            fraction = 0.0F;
        }
        if (fraction > 1.0F) {
            fraction = 1.0F;
        }

        // The result takes toColor's colour space, not fromColor's.
        return Color.convert(Color.color(
                MathHelpers.lerp(fromRed, toRed, fraction),
                MathHelpers.lerp(fromGreen, toGreen, fraction),
                MathHelpers.lerp(fromBlue, toBlue, fraction),
                MathHelpers.lerp(fromAlpha, toAlpha, fraction),
                space
        ), Color.colorSpace(toColor));
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Colours are compared with Color.areEqual, field by field, in declaration order.
        return other instanceof GradientColors && Color.areEqual(this.fromColor, ((GradientColors) other).fromColor) && Color.areEqual(this.toColor, ((GradientColors) other).toColor) && Color.areEqual(this.secondaryColor, ((GradientColors) other).secondaryColor) && Color.areEqual(this.tertiaryColor, ((GradientColors) other).tertiaryColor) && Color.areEqual(this.containerColor, ((GradientColors) other).containerColor);
    }

    @Override
    public final int hashCode() {
        int stable = Color.stable;
        // Folds fromColor, toColor, secondaryColor and tertiaryColor through hashStep with
        // multiplier 31, then adds containerColor's hash.
        return Long.hashCode(this.containerColor) + Color.hashStep(Color.hashStep(Color.hashStep(Long.hashCode(this.fromColor) * 31, 31, this.toColor), 31, this.secondaryColor), 31, this.tertiaryColor);
    }
}
