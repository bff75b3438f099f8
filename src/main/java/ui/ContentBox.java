/*
 * Composable theme wrapper. It resolves the shapes, falling back to LocalShapes, and remembers
 * text-selection colours derived from the primary colour. It then provides the colours, a ripple
 * indication, MaterialRippleTheme, shapes, selection colours and typography as composition locals
 * around the content. Recomposition uses a restart group that is skipped when inputs are
 * unchanged, a defaults block, and a restart scope that re-invokes Content with the resolved
 * arguments.
 */
package ui;

import composables.ComposableLambda;
import app.compose.lambda.ComposableLambdas;

import graphics.Color;

import androidx.compose.material.ripple.Ripple;
import androidx.compose.material.ripple.RippleAlpha;
import ripple.RippleThemes;
import ripple.Ripples;

import androidx.compose.foundation.text.selection.TextSelectionColors;
import selection.TextSelectionLocals;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidedValue;

public final class ContentBox {
    public static final RippleAlpha defaultInsets = new RippleAlpha(0.16f, 0.12f, 0.08f, 0.12f);

    public static final void Content(Colors colors, Shapes insets, Typography textStyle, ComposableLambda content,
            androidx.compose.runtime.Composer composer, int changed) {
        androidx.compose.runtime.Composer composerImpl = composer.startRestartGroup(-2127166334);
        // Skips only when the packed flags read 1170 under mask 1171. That needs colours unchanged
        // (2), 16 (always set), content unchanged (1024), the lowest bit clear, and bit 128
        // supplied by the caller's changed. Example: changed = 128 with the same colours and
        // content gives 2|128|16|1024 = 1170, so recomposition is skipped if the composer allows
        // it.
        if ((((composerImpl.changed(colors) ? 4 : 2) | changed | 16 | (composerImpl.changedInstance(content) ? 2048 : 1024)) & 1171) == 1170 && composerImpl.getSkipping()) {
            composerImpl.skipToGroupEnd();
        } else {
            composerImpl.startDefaults();
            // When the lowest bit of changed is set and defaults are still valid, the arguments
            // count as already resolved and no default is recomputed.
            if ((changed & 1) != 0 && !composerImpl.getDefaultsInvalid()) {
                composerImpl.skipToGroupEnd();
            } else if (insets == null) {
                // Unless a skipped default is being restored, a null insets is replaced by the
                // current LocalShapes value.
                insets = (Shapes) composerImpl.consume(ShapesLocals.LocalShapes);
            }
            composerImpl.endDefaults();
            Ripple border = Ripples.rememberRipple(false, 0.0F, composerImpl, 0, 7);
            composerImpl.startReplaceableGroup(1866455512);
            composerImpl.startReplaceableGroup(-314518050);
            long primary = colors.primary;
            // The selection colours are remembered and rebuilt only when the primary colour
            // changes or nothing is stored yet. The handle uses primary, and the background uses
            // primary at 40% alpha.
            boolean updateChanged = composerImpl.changed(primary);
            Object rippleIndication = composerImpl.rememberedValue();
            if (updateChanged || rippleIndication == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                rippleIndication = new TextSelectionColors(primary, Color.withAlpha(0.4F, primary));
                composerImpl.updateRememberedValue(rippleIndication);
            }
            ProvidedValue[] providedValues = new ProvidedValue[6];
            TextSelectionColors color = (TextSelectionColors) rippleIndication;
            composerImpl.endReplaceableGroup();
            composerImpl.endReplaceableGroup();
            providedValues[0] = ColorSchemes.LocalColors.provides(colors);
            // The remembered ripple becomes the default indication for content inside.
            providedValues[1] = androidx.compose.foundation.IndicationKt.getLocalIndication().provides(border);
            providedValues[2] = RippleThemes.LocalRippleTheme.provides(MaterialRippleTheme.INSTANCE);
            providedValues[3] = ShapesLocals.LocalShapes.provides(insets);
            providedValues[4] = TextSelectionLocals.LocalTextSelectionColors.provides(color);
            providedValues[5] = TypographyLocals.LocalTypography.provides(textStyle);

            // The content runs inside ThemeContent together with the typography, under all six
            // provided values.
            CompositionLocalKt.CompositionLocalProvider(providedValues, ComposableLambdas.create(-1066563262, composerImpl, new ThemeContent(textStyle, content)), composerImpl, 48);
        }
        androidx.compose.runtime.ScopeUpdateScope endRestartGroup = composerImpl.endRestartGroup();
        if (endRestartGroup != null) {
            // The restart lambda captures insets after defaulting, so a later restart reuses the
            // resolved shapes instead of reading the local again.
            endRestartGroup.updateScope(new ContentBoxRestart(colors, insets, textStyle, content, changed));
        }
    }
}
