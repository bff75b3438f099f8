/*
 * Restart lambda that stores every argument of CatalogScreen.renderScreen and replays the call
 * when the Compose runtime recomposes that scope. The runtime calls it with a Composer and an
 * Integer of flags. Only the Composer is used; the Integer is checked only for being non-null.
 * Each replay passes fresh change flags, so renderScreen again decides from changedInstance
 * whether its body runs.
 */
package app.catalog.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class CatalogScreenContent implements Function2 {

    public final Modifier modifier;
    public final UiState uiState;
    public final Function1 onItemClick;
    public final Function1 onItemLongClick;
    public final Function1 onFollowClick;
    public final Function1 onSectionClick;
    public final Function1 onLoadMore;
    public final Function1 onRetry;
    public final Function0 onBack;
    public final Function0 onSearch;
    public final Function2 onFilterClick;

    /**
     * The changed argument is accepted but not stored; invoke builds its own flags instead.
     */
    public CatalogScreenContent(Modifier modifier, UiState uiState, Function1 onItemClick, Function1 onItemLongClick, Function1 onFollowClick, Function1 onSectionClick, Function1 onLoadMore, Function1 onRetry, Function0 onBack, Function0 onSearch, Function2 onFilterClick, int changed) {
        this.modifier = modifier;
        this.uiState = uiState;
        this.onItemClick = onItemClick;
        this.onItemLongClick = onItemLongClick;
        this.onFollowClick = onFollowClick;
        this.onSectionClick = onSectionClick;
        this.onLoadMore = onLoadMore;
        this.onRetry = onRetry;
        this.onBack = onBack;
        this.onSearch = onSearch;
        this.onFilterClick = onFilterClick;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The flags come from the fixed value 65, not from the flags the caller originally passed.
        int changed = RecomposeScopeImplKt.updateChangedFlags(65);
        // All eleven stored values go back in the order renderScreen declares them, so a replay
        // draws with the same inputs as the last call.
        CatalogScreen.renderScreen(this.modifier, this.uiState, this.onItemClick, this.onItemLongClick, this.onFollowClick, this.onSectionClick, this.onLoadMore, this.onRetry, this.onBack, this.onSearch, this.onFilterClick, composer, changed);
        return Unit.INSTANCE;
    }
}
