/*
 * Composable body for the books catalog, called with a Composer and change flags. It collects the
 * view model's state into a Compose State and keeps a saveable filter state that starts empty. It
 * also keeps one remembered callback object per user action, each bound to the fragment. It passes
 * the current UiState and those callbacks to CatalogScreen, then adds an animated overlay that is
 * shown only while a filter item is selected.
 */
package app.catalog.ui;

import androidx.compose.animation.AnimatedVisibilityKt;
import androidx.compose.runtime.Composer;

import app.books.BooksEventCallback;
import catalog.items.CatalogTopLevelFilterItem;
import app.common.FragmentActionCallback;
import app.common.FragmentItemCallback;
import app.compose.lambda.ComposableLambdas;
import app.compose.lifecycle.FlowStates;
import app.compose.saveable.Saveables;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class CatalogContent implements Function2 {

    /**
     * Fragment that supplies the view model and that every callback except the filter callback is
     * built around.
     */
    public final BooksFragment fragment;

    public CatalogContent(BooksFragment booksFragment) {

        this.fragment = booksFragment;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // The low two bits equal 2 when the caller reports no changed input, and the body is then
        // skipped if the composer allows it. For example, flags 6 give 6 & 3 = 2 and may skip,
        // while flags 1 give 1 and always run the body.
        if ((((Integer) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            BooksFragment fragment = this.fragment;
            BooksViewModel viewModel = fragment.getViewModel();
            UiState initialState = new UiState();
            // A new UiState is passed as the initial value, so the screen has something to show
            // before the view model's flow delivers a state.
            State uiStateHolder = FlowStates.collect(viewModel.state, initialState, composer, 64);
            Object[] inputs = new Object[0];
            // The initializer is remembered once, so Saveables.remember gets the same Function0 on
            // every pass.
            composer.startReplaceableGroup(1849434622);
            Object filterInit = composer.rememberedValue();
            Object empty = Composer.Companion.a;
            // The initializer is created only when this slot still holds the composer's empty
            // marker, which means the first composition.
            if (filterInit == empty) {
                filterInit = new CatalogConfigProvider(0);
                composer.updateRememberedValue(filterInit);
            }
            Function0 filterInitializer = (Function0) filterInit;
            composer.endReplaceableGroup();
            // With no inputs, the filter state is created once from CatalogConfigProvider(0), so
            // it starts as null, which means no filter is selected.
            MutableState filterState = (MutableState) Saveables.remember(inputs, null, filterInitializer, composer, 0, 6);
            // Reading the State value here makes this body recompose whenever the collected
            // UiState changes.
            UiState uiState = (UiState) uiStateHolder.getValue();

            // Each callback is remembered and recreated only when the fragment changes
            composer.startReplaceableGroup(5004770);
            // changedInstance compares by identity. The same fragment therefore reuses the cached
            // callback, and CatalogScreen sees stable instances, which lets it skip.
            boolean changed = composer.changedInstance(fragment);
            Object g3 = composer.rememberedValue();
            if (changed || g3 == empty) {
                g3 = new FragmentItemCallback(1, fragment);
                composer.updateRememberedValue(g3);
            }
            Function1 onItemClick = (Function1) g3;
            composer.endReplaceableGroup();
            // Slots are read in call order. Reordering these blocks, or skipping one
            // conditionally, would hand the wrong cached object to a cast and fail with
            // ClassCastException.
            composer.startReplaceableGroup(5004770);
            boolean changed1 = composer.changedInstance(fragment);
            Object g4 = composer.rememberedValue();
            if (changed1 || g4 == empty) {
                g4 = new DispatchFunction(0, fragment);
                composer.updateRememberedValue(g4);
            }
            Function1 onItemLongClick = (Function1) g4;
            composer.endReplaceableGroup();
            composer.startReplaceableGroup(5004770);
            boolean changed2 = composer.changedInstance(fragment);
            Object g5 = composer.rememberedValue();
            if (changed2 || g5 == empty) {
                g5 = new FragmentActionCallback(1, fragment);
                composer.updateRememberedValue(g5);
            }
            Function1 onFollowClick = (Function1) g5;
            composer.endReplaceableGroup();
            composer.startReplaceableGroup(5004770);
            boolean changed3 = composer.changedInstance(fragment);
            Object g6 = composer.rememberedValue();
            if (changed3 || g6 == empty) {
                g6 = new CallbackFunction(0, fragment);
                composer.updateRememberedValue(g6);
            }
            Function1 onSectionClick = (Function1) g6;
            composer.endReplaceableGroup();
            composer.startReplaceableGroup(5004770);
            boolean changed4 = composer.changedInstance(fragment);
            Object g7 = composer.rememberedValue();
            if (changed4 || g7 == empty) {
                g7 = new DispatchingCallback(0, fragment);
                composer.updateRememberedValue(g7);
            }
            Function1 onLoadMore = (Function1) g7;
            composer.endReplaceableGroup();
            composer.startReplaceableGroup(5004770);
            boolean changed5 = composer.changedInstance(fragment);
            Object g8 = composer.rememberedValue();
            if (changed5 || g8 == empty) {
                g8 = new BooksEventCallback(1, fragment);
                composer.updateRememberedValue(g8);
            }
            Function1 onRetry = (Function1) g8;
            composer.endReplaceableGroup();
            composer.startReplaceableGroup(5004770);
            boolean changed6 = composer.changedInstance(fragment);
            Object g9 = composer.rememberedValue();
            if (changed6 || g9 == empty) {
                g9 = new CatalogAction2(0, fragment);
                composer.updateRememberedValue(g9);
            }
            Function0 onBack = (Function0) g9;
            composer.endReplaceableGroup();
            composer.startReplaceableGroup(5004770);
            boolean changed7 = composer.changedInstance(fragment);
            Object g10 = composer.rememberedValue();
            if (changed7 || g10 == empty) {
                g10 = new CatalogCallback(0, fragment);
                composer.updateRememberedValue(g10);
            }
            Function0 onSearch = (Function0) g10;
            composer.endReplaceableGroup();
            composer.startReplaceableGroup(5004770);
            // This callback is keyed on the filter state rather than the fragment because it is
            // built around that state.
            boolean filterChanged = composer.changed(filterState);
            Object g11 = composer.rememberedValue();
            if (filterChanged || g11 == empty) {
                g11 = new SupplierDispatcher(0, filterState);
                composer.updateRememberedValue(g11);
            }
            Function2 onFilterClick = (Function2) g11;
            composer.endReplaceableGroup();
            // CatalogScreen receives no modifier, the current UiState and every remembered
            // callback, in its declared parameter order.
            CatalogScreen.renderScreen(null, uiState, onItemClick, onItemLongClick, onFollowClick, onSectionClick, onLoadMore, onRetry, onBack, onSearch, onFilterClick, composer, 64);
            // Visibility follows the filter state: when a CatalogTopLevelFilterItem is set the
            // overlay appears, and when it is null the overlay hides. The overlay content gets
            // both the filter state and the fragment.
            AnimatedVisibilityKt.AnimatedVisibility((CatalogTopLevelFilterItem) filterState.getValue() != null, null, null, null, null,
                    ComposableLambdas.create(-1515370755, composer, new AnimatedVisibilityContent(filterState, fragment)), composer, 196608, 30);
        }
        // Unit is returned whether the body ran or was skipped.
        return Unit.INSTANCE;
    }
}
