/*
 * Draws an elevated drawer surface and its content. DrawerContent packs a change state for each of
 * its ten arguments into $dirty and skips when all are unchanged. Otherwise it fills in defaults
 * chosen by the boxWidth mask and picks enabled or disabled colours from pressed. It tracks the
 * interaction source to animate elevation, then provides content colour and absolute elevation to
 * a DrawerSurface wrapping DrawerBody. DrawerContentDefaults resolves colours, insets and the
 * interaction source itself and calls DrawerContent with sizes set to null. Each function
 * registers a restart lambda carrying its resolved arguments.
 */
package ui;

import androidx.compose.animation.core.Animatable;
import kotlin.collections.CollectionsKt;
import app.compose.AnimationState;
import animation.VectorConverters;

import androidx.compose.foundation.BorderStroke;


import composables.ComposableLambda;
import app.compose.lambda.ComposableLambdas;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import graphics.Color;
import androidx.compose.ui.graphics.Shape;

import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.foundation.interaction.FocusInteraction;
import androidx.compose.foundation.interaction.HoverInteraction;
import androidx.compose.foundation.interaction.Interaction;
import androidx.compose.foundation.interaction.PressInteraction;

import androidx.compose.foundation.layout.PaddingValues;

import androidx.compose.ui.Modifier;

import semantics.SemanticsModifiers;

import androidx.compose.runtime.snapshots.SnapshotStateList;

import androidx.compose.runtime.CompositionLocal;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.ProvidedValue;
import androidx.compose.runtime.State;

import tokens.ColorTokens;
import tokens.ElevationTokens;

import androidx.compose.ui.unit.Dp;

public final class DrawerKt {
    /**
     * boxHeight carries the caller's change flags in three-bit slots, one per argument starting at
     * bit 1. boxWidth is the defaults mask: 32 defaults drawerSizes, 64 contentPadding, 128
     * contentInsets and 256 flowManager.
     */
    public static final void DrawerContent(Function0 window, Modifier modifier, boolean pressed, Shape shape,
            CatalogIndex drawerColors, DrawerSizes drawerSizes, BorderStroke contentPadding, PaddingValues contentInsets,
            MutableInteractionSource flowManager, ComposableLambda child, androidx.compose.runtime.Composer composer, int boxHeight,
            int boxWidth) {
        androidx.compose.runtime.Composer composerImpl = composer.startRestartGroup(650121315);
        int $dirty;
        // Each slot is taken from boxHeight when the caller filled it, and is otherwise asked of
        // the composer. For window, 4 means changed and 2 unchanged; later slots use the same pair
        // shifted by three bits each.
        if ((boxHeight & 6) == 0) {
            $dirty = (composerImpl.changedInstance(window) ? 4 : 2) | boxHeight;
        } else {
            $dirty = boxHeight;
        }
        if ((boxHeight & 48) == 0) {
            $dirty |= composerImpl.changed(modifier) ? 32 : 16;
        }
        if ((boxHeight & 384) == 0) {
            $dirty |= composerImpl.changed(pressed) ? 256 : 128;
        }
        if ((boxHeight & 3072) == 0) {
            $dirty |= composerImpl.changed(shape) ? 2048 : 1024;
        }
        if ((boxHeight & 24576) == 0) {
            $dirty |= composerImpl.changed(drawerColors) ? 16384 : 8192;
        }
        if ((196608 & boxHeight) == 0) {
            // A defaulted drawerSizes is always marked unchanged (65536), since the passed value
            // will be replaced.
            $dirty |= (boxWidth & 32) == 0 && composerImpl.changed(drawerSizes) ? 131072 : 65536;
        }
        int defaultBorder = boxWidth & 64;
        BorderStroke border = contentPadding;
        if (defaultBorder != 0) {
            // A defaulted argument gets both low bits of its slot, which the skip test below
            // counts as unchanged.
            $dirty |= 1572864;
        } else if ((boxHeight & 1572864) == 0) {
            $dirty |= composerImpl.changed(contentPadding) ? 1048576 : 524288;
        }
        int defaultInsets = boxWidth & 128;
        PaddingValues insets = contentInsets;
        if (defaultInsets != 0) {
            $dirty |= 12582912;
        } else if ((boxHeight & 12582912) == 0) {
            $dirty |= composerImpl.changed(contentInsets) ? 8388608 : 4194304;
        }
        int defaultChannel = boxWidth & 256;
        MutableInteractionSource channel = flowManager;
        if (defaultChannel != 0) {
            $dirty |= 100663296;
        } else if ((boxHeight & 100663296) == 0) {
            $dirty |= composerImpl.changed(flowManager) ? 67108864 : 33554432;
        }
        if ((boxHeight & 805306368) == 0) {
            $dirty |= composerImpl.changedInstance(child) ? 536870912 : 268435456;
        }
        DrawerSizes sizes;
        // The mask tests the lowest bit of each of the ten slots plus bit 0. Skipping needs every
        // argument reported unchanged and bit 0 of boxHeight clear.
        if ((306783379 & $dirty) == 306783378 && composerImpl.getSkipping()) {
            composerImpl.skipToGroupEnd();
            sizes = drawerSizes;
        } else {
            composerImpl.startDefaults();
            Object empty = androidx.compose.runtime.Composer.Companion.getEmpty();
            // With the lowest bit of boxHeight set and defaults still valid, the arguments are
            // taken as already resolved.
            if ((boxHeight & 1) != 0 && !composerImpl.getDefaultsInvalid()) {
                composerImpl.skipToGroupEnd();
                if ((boxWidth & 32) != 0) {
                    // Clearing bits 16 to 18 (458752 = 7 << 16) empties the drawerSizes slot,
                    // since its value now comes from defaults and not from the caller.
                    $dirty &= -458753;
                }
                sizes = drawerSizes;
                insets = contentInsets;
            } else {
                if ((boxWidth & 32) != 0) {
                    PaddingValues defaultPadding = DrawerDefaults.CONTENT_PADDING;
                    composerImpl.startReplaceableGroup(1827791191);
                    // Default sizes are built from the five ElevationTokens values.
                    sizes = new DrawerSizes(ElevationTokens.DEFAULT, ElevationTokens.PRESSED, ElevationTokens.FOCUSED,
                            ElevationTokens.HOVERED, ElevationTokens.DISABLED);
                    composerImpl.endReplaceableGroup();
                    $dirty &= -458753;
                } else {
                    sizes = drawerSizes;
                }
                if (defaultBorder != 0) {
                    // A defaulted border means no border at all.
                    border = null;
                }
                if (defaultInsets != 0) {
                    insets = DrawerDefaults.CONTENT_PADDING;
                } else {
                    insets = contentInsets;
                }
                if (defaultChannel != 0) {
                    composerImpl.startReplaceableGroup(823568939);
                    Object objG = composerImpl.rememberedValue();
                    // The default interaction source is remembered, so the same instance is kept
                    // across recompositions and the collector below is not rebuilt.
                    channel = (MutableInteractionSource) (objG == empty ? app.compose.RememberedValues.interactionSource(composerImpl) : objG);
                    composerImpl.endReplaceableGroup();
                }
            }
            composerImpl.endDefaults();
            long containerColor;
            // pressed selects the colour pair: true takes the normal background and content
            // colours, false the disabled ones.
            if (pressed) {
                containerColor = drawerColors.backgroundColor;
            } else {
                containerColor = drawerColors.disabledBackgroundColor;
            }
            long contentColor;
            if (pressed) {
                contentColor = drawerColors.contentColor;
            } else {
                contentColor = drawerColors.disabledContentColor;
            }
            composerImpl.startReplaceableGroup(823569174);
            AnimationState openState;
            // Without sizes there is no elevation tracking: openState stays null and the offset
            // passed on below is 0.
            if (sizes == null) {
                openState = null;
            } else {
                // Repacks three slots into the layout the elevation code reads. pressed moves from
                // bits 7 to 9 to bits 1 to 3, flowManager from 25 to 27 to 4 to 6, and drawerSizes
                // from 16 to 18 to 7 to 9.
                int flags = $dirty >> 9 & 896 | ($dirty >> 6 & 14 | $dirty >> 21 & 112);
                composerImpl.startReplaceableGroup(-2045116089);
                composerImpl.startReplaceableGroup(-1312510462);
                composerImpl.startReplaceableGroup(-719928578);
                // The interaction list is created once and kept across recompositions.
                Object listSlot = composerImpl.rememberedValue();
                if (listSlot == empty) {
                    listSlot = new SnapshotStateList<>();
                    composerImpl.updateRememberedValue(listSlot);
                }
                SnapshotStateList interactions = (SnapshotStateList) listSlot;
                composerImpl.endReplaceableGroup();
                composerImpl.startReplaceableGroup(-719928489);
                int channelChanged;
                // The collector is rebuilt when the channel slot says changed, or when the slot is
                // not conclusive and the composer sees a different channel.
                if (((flags & 112 ^ 48) <= 32 || !composerImpl.changed(channel)) && (flags & 48) != 32) {
                    channelChanged = 0;
                } else {
                    channelChanged = 1;
                }
                Object collectorSlot = composerImpl.rememberedValue();
                if (channelChanged != 0 || collectorSlot == empty) {
                    collectorSlot = new InteractionCollector(channel, interactions, null);
                    composerImpl.updateRememberedValue(collectorSlot);
                }
                Function2 collector = (Function2) collectorSlot;
                composerImpl.endReplaceableGroup();
                // Keyed on channel, the effect restarts its collection only when the interaction
                // source itself changes.
                EffectsKt.LaunchedEffect(channel, collector, composerImpl, 0);
                Interaction lastInteraction = (Interaction) CollectionsKt.lastOrNull(interactions);
                float target;
                // Disabled wins over any interaction; after that, press, hover and focus are
                // checked in that order against the most recent interaction only. Example: pressed
                // true and a HoverInteraction last gives hoveredElevation.
                if (!pressed) {
                    target = sizes.disabledElevation;
                } else if (lastInteraction instanceof PressInteraction) {
                    target = sizes.pressedElevation;
                } else if (lastInteraction instanceof HoverInteraction) {
                    target = sizes.hoveredElevation;
                } else if (lastInteraction instanceof FocusInteraction) {
                    target = sizes.focusedElevation;
                } else {
                    target = sizes.defaultElevation;
                }
                composerImpl.startReplaceableGroup(-719926909);
                Object animatableSlot = composerImpl.rememberedValue();
                if (animatableSlot == empty) {
                    // The Animatable is built once, starting at the first target; later targets
                    // are handed to ElevationAnimator.
                    animatableSlot = new Animatable<>(new Dp(target), VectorConverters.DP, null, 12);
                    composerImpl.updateRememberedValue(animatableSlot);
                }
                Animatable animatable = (Animatable) animatableSlot;
                composerImpl.endReplaceableGroup();
                Dp targetDp = new Dp(target);
                composerImpl.startReplaceableGroup(-719926825);
                boolean changed = composerImpl.changedInstance(animatable) | composerImpl.changed(target);
                // The animator is rebuilt when the animatable, target, pressed, sizes or last
                // interaction differ. pressed and sizes read their slots the same way the channel
                // does above.
                boolean anyChanged = ((flags & 14 ^ 6) > 4 && composerImpl.changed(pressed) || (flags & 6) == 4) | changed
                        | (((flags & 896 ^ 384) <= 256 || !composerImpl.changed(sizes)) && (flags & 384) != 256 ? false : true)
                        | composerImpl.changedInstance(lastInteraction);
                Object animatorSlot = composerImpl.rememberedValue();
                if (anyChanged || animatorSlot == empty) {
                    ElevationAnimator animator = new ElevationAnimator(animatable, target, pressed, sizes, lastInteraction, null);
                    composerImpl.updateRememberedValue(animator);
                    animatorSlot = animator;
                }
                Function2 animate = (Function2) animatorSlot;
                composerImpl.endReplaceableGroup();
                // Keyed on the target, the effect restarts each time the target elevation changes.
                EffectsKt.LaunchedEffect(targetDp, animate, composerImpl, 0);
                openState = animatable.animationState;
                composerImpl.endReplaceableGroup();
                composerImpl.endReplaceableGroup();
            }
            composerImpl.endReplaceableGroup();
            // The animated elevation currently held by the Animatable, or 0 when there is none.
            float fRawOffset = openState != null ? ((Dp) ((State) openState.valueState).getValue()).value : 0;
            // The static elevation: default when pressed, disabled otherwise, and 0 without sizes.
            float f = sizes != null ? pressed ? sizes.defaultElevation : sizes.disabledElevation : 0;
            Modifier modifierLayout = SemanticsModifiers.semantics(modifier, false, DrawerSemantics.PROPERTIES);
            ComposableLambda background = ComposableLambdas.create(956488494, composerImpl, new DrawerBody(contentColor, insets, child));
            CompositionLocal elevationLocal = ElevationLocals.LocalAbsoluteElevation;
            composerImpl.startReplaceableGroup(-789752804);
            CompositionLocal absoluteElevation = ElevationLocals.LocalAbsoluteElevation;
            // Children see the enclosing absolute elevation plus this static one; for example 2 dp
            // above and a default of 1 dp provide 3 dp.
            float totalElevation = ((Dp) composerImpl.consume(absoluteElevation)).value + f;
            CompositionLocalKt.CompositionLocalProvider(new ProvidedValue[]{ContentColorLocals.LocalContentColor.provides(new Color(contentColor)), absoluteElevation.provides(new Dp(totalElevation))},
                    ComposableLambdas.create(1279702876, composerImpl, new DrawerSurface(modifierLayout, shape, containerColor, totalElevation, border, channel, pressed, window, fRawOffset, background)), composerImpl, 48);
            composerImpl.endReplaceableGroup();
        }
        androidx.compose.runtime.ScopeUpdateScope updateScope = composerImpl.endRestartGroup();
        if (updateScope == null) {
            return;
        }
        // The restart lambda gets the resolved sizes, border, insets and channel, together with
        // the original flag words.
        updateScope.updateScope(new DrawerContentRestart(window, modifier, pressed, shape, drawerColors, sizes, border, insets, channel, child, boxHeight, boxWidth));
    }

    /**
     * Resolves drawer colours, insets and the interaction source, then delegates to DrawerContent
     * with no sizes.
     */
    public static final void DrawerContentDefaults(Function0 picture, Modifier modifier, boolean itemView, Shape shape,
            CatalogIndex drawerColors, BorderStroke contentPadding, PaddingValues contentInsets, MutableInteractionSource flowManager,
            ComposableLambda child, androidx.compose.runtime.Composer composer, int changed) {
        androidx.compose.runtime.Composer composerImpl = composer.startRestartGroup(-1694808287);
        // $dirty uses DrawerContent's slot layout so it can be passed on unchanged. Fixed values
        // mark itemView (384), drawerSizes and drawerColors (204800 = 196608 + 8192), and
        // contentInsets and flowManager (113246208) without asking the composer. child gets no
        // slot here, so skipping depends on the caller's changed carrying it.
        int $dirty = changed | (composerImpl.changedInstance(picture) ? 4 : 2) | (composerImpl.changed(modifier) ? 32 : 16) | 384
                | (composerImpl.changed(shape) ? 2048 : 1024) | 204800 | (composerImpl.changed(contentPadding) ? 1048576 : 524288)
                | 113246208;
        CatalogIndex drawerColors2;
        PaddingValues defaultInsets2;
        MutableInteractionSource eventChannel;
        if ((306783379 & $dirty) == 306783378 && composerImpl.getSkipping()) {
            composerImpl.skipToGroupEnd();
            drawerColors2 = drawerColors;
            defaultInsets2 = contentInsets;
            eventChannel = flowManager;
        } else {
            composerImpl.startDefaults();
            int $dirty2;
            if ((changed & 1) != 0 && !composerImpl.getDefaultsInvalid()) {
                composerImpl.skipToGroupEnd();
                // Clearing 57344 (7 << 13) empties the drawerColors slot before the call.
                $dirty2 = $dirty & -57345;
                drawerColors2 = drawerColors;
                defaultInsets2 = contentInsets;
                eventChannel = flowManager;
            } else {
                PaddingValues defaultInsets = DrawerDefaults.CONTENT_PADDING;
                composerImpl.startReplaceableGroup(-1344886725);
                Colors colors = (Colors) composerImpl.consume(ColorSchemes.LocalColors);
                // The drawer colours are cached on the Colors object, so they are built once per
                // Colors instance.
                CatalogIndex currentValue = colors.cachedDrawerColors;
                if (currentValue == null) {
                    long j = Color.DEFAULT_COLOR;
                    long jC = ColorSchemes.fromToken(colors, ColorTokens.CONTENT);
                    // The disabled content colour is the token colour at 38% alpha.
                    long jC2 = Color.withAlpha(0.38F, ColorSchemes.fromToken(colors, ColorTokens.DISABLED_CONTENT));

                    currentValue = new CatalogIndex(j, jC, j, jC2);
                    colors.cachedDrawerColors = currentValue;
                }
                drawerColors2 = currentValue;
                composerImpl.endReplaceableGroup();
                $dirty2 = $dirty & -57345;
                defaultInsets2 = DrawerDefaults.CONTENT_PADDING;
                composerImpl.startReplaceableGroup(-219967464);
                Object flowManager2 = composerImpl.rememberedValue();
                eventChannel = (MutableInteractionSource) (flowManager2 == androidx.compose.runtime.Composer.Companion.getEmpty() ? app.compose.RememberedValues.interactionSource(composerImpl) : flowManager2);
                composerImpl.endReplaceableGroup();
                // When defaults are computed, itemView is forced to true, so DrawerContent uses
                // its enabled colours; the passed value survives only when defaults are skipped.
                itemView = true;
            }
            composerImpl.endDefaults();
            // Clearing bit 0 (2147483646) and passing 0 as the defaults mask means DrawerContent
            // defaults nothing. With sizes null it runs no elevation animation and uses a static
            // elevation of 0.
            DrawerContent(picture, modifier, itemView, shape, drawerColors2, null, contentPadding, defaultInsets2, eventChannel, child, composerImpl, $dirty2 & 2147483646, 0);
        }
        androidx.compose.runtime.ScopeUpdateScope updateScope = composerImpl.endRestartGroup();
        if (updateScope == null) {
            return;
        }
        // The restart lambda stores the resolved colours, insets, channel and itemView, with the
        // original changed word.
        updateScope.updateScope(new DrawerContentDefaultsRestart(picture, modifier, itemView, shape, drawerColors2, contentPadding, defaultInsets2, eventChannel, child, changed));
    }

}
