/*
 * Captures every argument of one ItemTypeDropdown2.emit2 call, including a changed mask and a
 * default mask. It replays that call with whatever Composer is handed to invoke and returns Unit.
 */
package app.compose3;

import androidx.compose.runtime.Composer;

import app.ui.insets.ResponseStartListener;

import androidx.compose.runtime.RecomposeScopeImplKt;

import catalog.items.CatalogFilterSectionItem;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;

public final class ContentLambda implements Function2 {
    public final CatalogFilterSectionItem $item;
    public final Function2 $onBack;
    public final Modifier.Companion $theme;
    public final ResponseStartListener $typography;
    public final int $changed;
    public final int $default;

    public ContentLambda(CatalogFilterSectionItem catalogFilterSectionItem, Function2 function2, Modifier.Companion element, ResponseStartListener responseStartListener, int i, int i2) {
        this.$item = catalogFilterSectionItem;
        this.$onBack = function2;
        this.$theme = element;
        this.$typography = responseStartListener;
        this.$changed = i;
        this.$default = i2;
    }

    @Override
    public final Object invoke(Object obj, Object integer) {
        Composer composer = (Composer) obj;
        ResponseStartListener responseStartListener3 = this.$typography;
        int defaultFlags = this.$default;
        // Only the changed mask is adjusted: bit 0 is set before updateChangedFlags, so a captured
        // 4 goes in as 5 and a captured 5 stays 5. The default mask is passed through exactly as
        // captured, and the composer comes just before the two masks.
        ItemTypeDropdown2.emit2(this.$item, this.$onBack, this.$theme, responseStartListener3, composer, RecomposeScopeImplKt.updateChangedFlags(this.$changed | 1), defaultFlags);
        return kotlin.Unit.INSTANCE;
    }
}
