/*
 * Composable that lays out the catalog screen. It builds a full-size scaffold with a top bar tied
 * to a scroll behavior and a body that lists the UiState and wires in every callback. First it
 * computes two change bits per argument and skips everything when no argument changed and the
 * composer allows skipping. Otherwise it rebuilds the top bar state and scroll connection and
 * renders the scaffold. After the group ends, it registers a CatalogScreenContent so the runtime
 * can re-run just this function with the same arguments.
 */
package app.catalog.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.input.nestedscroll.NestedScrollModifierKt;

import app.compose.lambda.ComposableLambdas;
import app.compose.material.CanScrollAlways;
import app.compose.material.ScreenScaffold;
import app.compose.material.TopBarScrollBehavior;
import app.compose.material.TopBarState;
import app.compose.material.TopBarStates;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class CatalogScreen {

    public static final void renderScreen(Modifier modifier, UiState uiState, Function1 onItemClick, Function1 onItemLongClick,
            Function1 onFollowClick, Function1 onSectionClick, Function1 onLoadMore, Function1 onRetry,
            Function0 onBack, Function0 onSearch, Function2 onFilterClick, Composer composer, int changed) {
        Composer restartComposer = composer.startRestartGroup(584201100);
        // Each argument has a two-bit field: the upper bit is set if changedInstance sees a new
        // instance, the lower bit otherwise. For example, uiState adds 32 when changed and 16 when
        // unchanged, and onSearch adds 536870912 or 268435456. The first field is ORed with 6
        // without a check.
        int dirty = changed | 6 | (restartComposer.changedInstance(uiState) ? 32 : 16) | (restartComposer.changedInstance(onItemClick) ? 256 : 128)
                | (restartComposer.changedInstance(onItemLongClick) ? 2048 : 1024) | (restartComposer.changedInstance(onFollowClick) ? 16384 : 8192)
                | (restartComposer.changedInstance(onSectionClick) ? 131072 : 65536) | (restartComposer.changedInstance(onLoadMore) ? 1048576 : 524288)
                | (restartComposer.changedInstance(onRetry) ? 8388608 : 4194304) | (restartComposer.changedInstance(onBack) ? 67108864 : 33554432)
                | (restartComposer.changedInstance(onSearch) ? 536870912 : 268435456);
        // The flags for onFilterClick go in a second word, because the first word's fields are
        // full: 4 when changed, 2 when not.
        int dirty1 = restartComposer.changedInstance(onFilterClick) ? 4 : 2;
        Modifier scopeModifier;
        // Skips the body when none of the arguments changed
        if ((dirty & 0x12492493) == 306783378 && (dirty1 & 3) == 2 && restartComposer.getSkipping()) {
            // Skipping also requires dirty1 to equal 2 after masking, so a new onFilterClick
            // instance (4) always forces the body to run.
            restartComposer.skipToGroupEnd();
            // On a skip, the caller's modifier is the one kept for the restart scope.
            scopeModifier = modifier;
        } else {
            Modifier.Companion defaultModifier = Modifier.Companion;
            restartComposer.startReplaceableGroup(286497075);
            // The top bar state comes from TopBarStates.remember. On each pass that runs the body,
            // a new scroll behavior wraps it together with CanScrollAlways.
            TopBarState topBarState = TopBarStates.remember(restartComposer);
            CanScrollAlways canScroll = CanScrollAlways.INSTANCE;
            TopBarScrollBehavior scrollBehavior = new TopBarScrollBehavior(topBarState, canScroll);
            restartComposer.endReplaceableGroup();
            // The scaffold modifier fills the screen and attaches the scroll behavior's nested
            // scroll connection, so scrolling in the list body reaches the top bar. The top bar
            // gets onBack and onSearch; the body gets the UiState and the remaining callbacks.
            ScreenScaffold.render(NestedScrollModifierKt.nestedScroll(androidx.compose.foundation.layout.SizeKt.fillMaxSize(Modifier.Companion, 1.0f), scrollBehavior.getNestedScrollConnection(), null),
                    ComposableLambdas.create(469755208, restartComposer, new CatalogTopBar(scrollBehavior, onBack, onSearch, 0)), null, null, null, 0, 0L, 0L, null,
                    ComposableLambdas.create(-706562467, restartComposer, new BooksListLayout(defaultModifier, uiState, onFilterClick, onItemLongClick, onItemClick, onRetry, onSectionClick, onLoadMore, onFollowClick)), restartComposer, 805306416);
            scopeModifier = defaultModifier;
        }
        // endRestartGroup returns null when nothing in this group can trigger recomposition, so
        // there is no scope to register.
        ScopeUpdateScope scope = restartComposer.endRestartGroup();
        if (scope != null) {
            // After a skipped pass the restart carries the caller's modifier. After a full pass it
            // carries the default Modifier.
            scope.updateScope(new CatalogScreenContent(scopeModifier, uiState, onItemClick, onItemLongClick, onFollowClick, onSectionClick, onLoadMore, onRetry, onBack, onSearch, onFilterClick, changed));
        }
    }
}
