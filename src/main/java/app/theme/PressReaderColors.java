/*
 * Holds one theme palette as an immutable value: an isLight flag plus nineteen colours packed as
 * longs, with equality, hashing and text built from every field. Value equality lets the colour
 * composition local in ColorDefaults skip recomposition when an equal palette is provided again.
 * Only the position of each constructor argument ties it to a colour role, so callers such as
 * ColorDefaults.lightColors must pass all twenty arguments in field order.
 */
package app.theme;

import graphics.Color;

import app.format.ColorStrings;

public final class PressReaderColors {
    /**
     * True for the palette built by lightColors.
     */
    public final boolean isLight;
    /**
     * Colours are stored as packed longs, and equals and hashCode compare and hash them through
     * the Color helpers.
     */
    public final long colorPrimary;
    public final long colorPrimaryVariant;
    public final long colorOnPrimary;
    public final long colorSecondary;
    public final long colorSecondaryVariant;
    public final long colorOnSecondary;
    public final long colorSurface;
    public final long colorOnSurface;
    public final long colorBackground;
    public final long colorOnBackground;
    public final long colorError;
    public final long colorOnError;
    public final long colorOnOverlay;
    public final long colorOverlays;
    public final long colorControlNormal;
    public final long colorDivider;
    public final long colorTextSecondary;
    public final long colorNavigationBar;
    public final long colorCarouselStandoutBackground;

    public PressReaderColors(boolean isLight, long colorPrimary, long colorPrimaryVariant, long colorOnPrimary, long colorSecondary, long colorSecondaryVariant, long colorOnSecondary, long colorSurface, long colorOnSurface, long colorBackground, long colorOnBackground, long colorError, long colorOnError, long colorOnOverlay, long colorOverlays, long colorControlNormal, long colorDivider, long colorTextSecondary, long colorNavigationBar, long colorCarouselStandoutBackground) {
        this.isLight = isLight;
        this.colorPrimary = colorPrimary;
        this.colorPrimaryVariant = colorPrimaryVariant;
        this.colorOnPrimary = colorOnPrimary;
        this.colorSecondary = colorSecondary;
        this.colorSecondaryVariant = colorSecondaryVariant;
        this.colorOnSecondary = colorOnSecondary;
        this.colorSurface = colorSurface;
        this.colorOnSurface = colorOnSurface;
        this.colorBackground = colorBackground;
        this.colorOnBackground = colorOnBackground;
        this.colorError = colorError;
        this.colorOnError = colorOnError;
        this.colorOnOverlay = colorOnOverlay;
        this.colorOverlays = colorOverlays;
        this.colorControlNormal = colorControlNormal;
        this.colorDivider = colorDivider;
        this.colorTextSecondary = colorTextSecondary;
        this.colorNavigationBar = colorNavigationBar;
        this.colorCarouselStandoutBackground = colorCarouselStandoutBackground;
    }

    @Override
    public final boolean equals(Object obj) {

        // The same reference returns true at once; null and other types fail the instanceof check
        // and return false.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PressReaderColors)) {
            return false;
        }

        PressReaderColors temp = (PressReaderColors) obj;

        boolean light = this.isLight;
        boolean otherLight = temp.isLight;
        // A different isLight ends the comparison before any colour is looked at.
        if (light == otherLight) {
            long privkey = this.colorPrimary;

            // Colours are compared in field order and the chain stops at the first mismatch, so
            // two palettes that differ only in the carousel standout colour go through all
            // nineteen comparisons before returning false.
            if (Color.areEqual(privkey, temp.colorPrimary) && Color.areEqual(this.colorPrimaryVariant, temp.colorPrimaryVariant) && Color.areEqual(this.colorOnPrimary, temp.colorOnPrimary) && Color.areEqual(this.colorSecondary, temp.colorSecondary) && Color.areEqual(this.colorSecondaryVariant, temp.colorSecondaryVariant) && Color.areEqual(this.colorOnSecondary, temp.colorOnSecondary) && Color.areEqual(this.colorSurface, temp.colorSurface) && Color.areEqual(this.colorOnSurface, temp.colorOnSurface) && Color.areEqual(this.colorBackground, temp.colorBackground) && Color.areEqual(this.colorOnBackground, temp.colorOnBackground) && Color.areEqual(this.colorError, temp.colorError) && Color.areEqual(this.colorOnError, temp.colorOnError) && Color.areEqual(this.colorOnOverlay, temp.colorOnOverlay) && Color.areEqual(this.colorOverlays, temp.colorOverlays) && Color.areEqual(this.colorControlNormal, temp.colorControlNormal) && Color.areEqual(this.colorDivider, temp.colorDivider) && Color.areEqual(this.colorTextSecondary, temp.colorTextSecondary) && Color.areEqual(this.colorNavigationBar, temp.colorNavigationBar) && Color.areEqual(this.colorCarouselStandoutBackground, temp.colorCarouselStandoutBackground)) {
                return true;
            }
        }


        return false;
    }

    @Override
    public final int hashCode() {
        // Seeds the hash from isLight, multiplied by 31 so the next step builds on it.
        int all =
                Boolean.hashCode(this.isLight) * 31;

        int i = Color.stable;

        // Folds in the first eighteen colours in field order; each step takes the running hash,
        // the multiplier 31 and one colour, and the last colour is added outside the fold. Any
        // field added here must also be compared in equals, or two palettes that are equal could
        // hash differently.
        int combined = Color.hashStep(Color.hashStep(Color.hashStep(Color.hashStep(Color.hashStep(Color.hashStep(Color.hashStep(Color.hashStep(Color.hashStep(Color.hashStep(Color.hashStep(Color.hashStep(Color.hashStep(Color.hashStep(Color.hashStep(Color.hashStep(Color.hashStep(Color.hashStep(all, 31, this.colorPrimary), 31, this.colorPrimaryVariant), 31, this.colorOnPrimary), 31, this.colorSecondary), 31, this.colorSecondaryVariant), 31, this.colorOnSecondary), 31, this.colorSurface), 31, this.colorOnSurface), 31, this.colorBackground), 31, this.colorOnBackground), 31, this.colorError), 31, this.colorOnError), 31, this.colorOnOverlay), 31, this.colorOverlays), 31, this.colorControlNormal), 31, this.colorDivider), 31, this.colorTextSecondary), 31, this.colorNavigationBar);
        return Long.hashCode(this.colorCarouselStandoutBackground) + combined;
    }

    @Override
    public final String toString() {
        // Produces the class name followed by a name=value pair for every field, closed with a
        // parenthesis.
        StringBuilder privkey = new StringBuilder("PressReaderColors(isLight=");
        privkey.append(this.isLight);
        privkey.append(", colorPrimary=");
        // Each appendColor call is given one colour and the label of the field after it, so the
        // labels run one step ahead of the values; moving a line means moving its label with it.
        ColorStrings.appendColor(this.colorPrimary, ", colorPrimaryVariant=", privkey);
        ColorStrings.appendColor(this.colorPrimaryVariant, ", colorOnPrimary=", privkey);
        ColorStrings.appendColor(this.colorOnPrimary, ", colorSecondary=", privkey);
        ColorStrings.appendColor(this.colorSecondary, ", colorSecondaryVariant=", privkey);
        ColorStrings.appendColor(this.colorSecondaryVariant, ", colorOnSecondary=", privkey);
        ColorStrings.appendColor(this.colorOnSecondary, ", colorSurface=", privkey);
        ColorStrings.appendColor(this.colorSurface, ", colorOnSurface=", privkey);
        ColorStrings.appendColor(this.colorOnSurface, ", colorBackground=", privkey);
        ColorStrings.appendColor(this.colorBackground, ", colorOnBackground=", privkey);
        ColorStrings.appendColor(this.colorOnBackground, ", colorError=", privkey);
        ColorStrings.appendColor(this.colorError, ", colorOnError=", privkey);
        ColorStrings.appendColor(this.colorOnError, ", colorOnOverlay=", privkey);
        ColorStrings.appendColor(this.colorOnOverlay, ", colorOverlays=", privkey);
        ColorStrings.appendColor(this.colorOverlays, ", colorControlNormal=", privkey);
        ColorStrings.appendColor(this.colorControlNormal, ", colorDivider=", privkey);
        ColorStrings.appendColor(this.colorDivider, ", colorTextSecondary=", privkey);
        ColorStrings.appendColor(this.colorTextSecondary, ", colorNavigationBar=", privkey);
        ColorStrings.appendColor(this.colorNavigationBar, ", colorCarouselStandoutBackground=", privkey);
        // The last colour has no following label, so it is written directly before the closing
        // parenthesis.
        return privkey.append((Object) Color.toColorString(this.colorCarouselStandoutBackground)).append(')').toString();
    }
}
