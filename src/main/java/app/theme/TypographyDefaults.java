/*
 * Builds the type scale once, when the class loads, from fifteen text styles that share the
 * default font family.
 */
package app.theme;

import app.compose.AppHolder;
import app.font.DefaultFontFamily;
import app.font.FontFamilies;
import app.font.TextWeight;
import app.material.TypeScale;
import app.text.TextLayoutOptions;

public final class TypographyDefaults {
    public static final TypeScale typography;

    static {
        final DefaultFontFamily fontFamily = FontFamilies.DEFAULT;
        TextWeight normal = TextWeight.NORMAL;
        // Each style takes a size in sp, a weight, the family, a second measure (fractional only
        // where fractionalSp is used), a third measure in sp, and the same trailing constant.
        // Sizes 57 down to 22 use normal weight, and among them only the 57 style has a non-zero
        // second measure, -0.25.
        TextLayoutOptions normal57 = new TextLayoutOptions(AppHolder.sp(57), normal, fontFamily, AppHolder.fractionalSp(-0.25), AppHolder.sp(64), 16645977);
        TextLayoutOptions normal45 = new TextLayoutOptions(AppHolder.sp(45), normal, fontFamily, AppHolder.sp(0), AppHolder.sp(52), 16645977);
        TextLayoutOptions normal36 = new TextLayoutOptions(AppHolder.sp(36), normal, fontFamily, AppHolder.sp(0), AppHolder.sp(44), 16645977);
        TextLayoutOptions normal32 = new TextLayoutOptions(AppHolder.sp(32), normal, fontFamily, AppHolder.sp(0), AppHolder.sp(40), 16645977);
        TextLayoutOptions normal28 = new TextLayoutOptions(AppHolder.sp(28), normal, fontFamily, AppHolder.sp(0), AppHolder.sp(36), 16645977);
        TextLayoutOptions normal24 = new TextLayoutOptions(AppHolder.sp(24), normal, fontFamily, AppHolder.sp(0), AppHolder.sp(32), 16645977);
        TextLayoutOptions normal22 = new TextLayoutOptions(AppHolder.sp(22), normal, fontFamily, AppHolder.sp(0), AppHolder.sp(28), 16645977);
        TextWeight medium = TextWeight.MEDIUM;
        TextLayoutOptions medium16 = new TextLayoutOptions(AppHolder.sp(16), medium, fontFamily, AppHolder.fractionalSp(0.15), AppHolder.sp(24), 16645977);

        TextLayoutOptions medium14 = new TextLayoutOptions(AppHolder.sp(14), medium, fontFamily, AppHolder.fractionalSp(0.1), AppHolder.sp(20), 16645977);
        // Built with exactly the same arguments as medium14 but as a separate object, and it fills
        // a later slot of the type scale.
        TextLayoutOptions otherMedium14 = new TextLayoutOptions(AppHolder.sp(14), medium, fontFamily, AppHolder.fractionalSp(0.1), AppHolder.sp(20), 16645977);
        TextLayoutOptions medium12 = new TextLayoutOptions(AppHolder.sp(12), medium, fontFamily, AppHolder.fractionalSp(0.5), AppHolder.sp(16), 16645977);
        TextLayoutOptions medium11 = new TextLayoutOptions(AppHolder.sp(11), medium, fontFamily, AppHolder.fractionalSp(0.5), AppHolder.sp(16), 16645977);
        TextLayoutOptions normal16 = new TextLayoutOptions(AppHolder.sp(16), normal, fontFamily, AppHolder.fractionalSp(0.5), AppHolder.sp(24), 16645977);
        TextLayoutOptions normal14 = new TextLayoutOptions(AppHolder.sp(14), normal, fontFamily, AppHolder.fractionalSp(0.25), AppHolder.sp(20), 16645977);
        TextLayoutOptions normal12 = new TextLayoutOptions(AppHolder.sp(12), normal, fontFamily, AppHolder.fractionalSp(0.4), AppHolder.sp(16), 16645977);
        // The TypeScale argument order is not the build order. After the seven normal sizes come
        // medium16 and medium14, then normal16, normal14 and normal12, then otherMedium14,
        // medium12 and medium11, so moving an argument changes which slot a style fills.
        typography = new TypeScale(normal57, normal45, normal36, normal32, normal28, normal24, normal22, medium16, medium14, normal16, normal14, normal12, otherMedium14, medium12, medium11);
    }
}
