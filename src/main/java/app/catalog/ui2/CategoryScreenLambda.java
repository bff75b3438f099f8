/*
 * Restart callback for RenderCategory: it stores all thirteen values of the first call, together
 * with that call's change and defaults masks, so a recomposition can replay the call with
 * identical arguments. The function fields and the two MutableState fields are passed through
 * untouched, so the handlers and states the screen sees on a restart are the same objects it saw
 * the first time.
 */
package app.catalog.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.library.items.PublicationCategorySectionItem;
import kotlin.Unit;
import catalog5.CatalogSettingsItem;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.Modifier;

public final class CategoryScreenLambda implements Function2 {
    public final PublicationCategorySectionItem category;
    public final CatalogSettingsItem settingsItem;
    public final Modifier.Companion modifier;
    public final Function2 primaryAction;
    public final Function2 secondaryAction;
    public final Function1 onItemClick;
    public final Function1 onCategorySelected;
    public final Function1 onPublicationClick;
    public final Function2 onCountSelected;
    public final MutableState itemsState;
    public final MutableState refreshState;
    public final boolean showTitle;
    public final boolean loading;
    /**
     * The first call's change mask; invoke ORs in 1 before the result goes through
     * updateChangedFlags, so a mask of 4 is handed on as 5.
     */
    public final int changed;
    /**
     * Records which parameters took default values in the first call and is passed back unchanged,
     * so every replay fills the same parameters with defaults.
     */
    public final int defaults;

    public CategoryScreenLambda(PublicationCategorySectionItem publicationCategorySectionItem, CatalogSettingsItem catalogSettingsItem, Modifier.Companion companion, Function2 function2, Function2 function22, Function1 function1, Function1 function12, Function1 function13, Function2 function23, MutableState mutableState, MutableState mutableState2, boolean z, boolean z2, int i, int i2) {
        this.category = publicationCategorySectionItem;
        this.settingsItem = catalogSettingsItem;
        this.modifier = companion;
        this.primaryAction = function2;
        this.secondaryAction = function22;
        this.onItemClick = function1;
        this.onCategorySelected = function12;
        this.onPublicationClick = function13;
        this.onCountSelected = function23;
        this.itemsState = mutableState;
        this.refreshState = mutableState2;
        this.showTitle = z;
        this.loading = z2;
        this.changed = i;
        this.defaults = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // The argument order must match RenderCategory's signature: the thirteen values come
        // first, then the composer, the adjusted flags and the defaults mask.
        RenderCategoryKt.RenderCategory(this.category, this.settingsItem, this.modifier, this.primaryAction, this.secondaryAction, this.onItemClick, this.onCategorySelected, this.onPublicationClick, this.onCountSelected, this.itemsState, this.refreshState, this.showTitle, this.loading, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
        return Unit.INSTANCE;
    }
}
