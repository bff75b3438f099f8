package app.catalog;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
import androidx.compose.ui.Modifier;
import app.util.AppUtils;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.StateFlow;

/**
 * The catalog composables in the compiled form (trailing Composer and change flags) that the
 * catalog's compose lambdas call them in.
 */
public final class PublicationsScreen {
    private PublicationsScreen() {}

    /** PublicationsContent of PublicationsScreen.kt; a null modifier stands for the default one. */
    public static void PublicationsContent(Modifier modifier, PublicationsCatalogUiState uiState, CatalogFilterState filtersState,
            Function1 onAction, Function1 getCategory, Function1 getPagingState, Function2 getDownloadState,
            Composer composer, int changed) {
        PublicationsScreenKt.PublicationsContent(modifier != null ? modifier : Modifier.Companion, uiState, filtersState,
                onAction, getCategory, getPagingState, getDownloadState, composer, 0, 0);
    }

    /** collectAsState(initial) of the compose runtime, in the calling composer. */
    public static <T> State<T> collectAsState(Flow<? extends T> flow, T initial, Composer composer, int changed) {
        return SnapshotStateKt.collectAsState(flow, initial, EmptyCoroutineContext.INSTANCE, composer, 0, 0);
    }

    /** collectAsState() of a state flow, in the calling composer. */
    public static <T> State<T> collectAsState(StateFlow<? extends T> flow, Composer composer, int changed) {
        return SnapshotStateKt.collectAsState(flow, EmptyCoroutineContext.INSTANCE, composer, 0, 0);
    }

    /** The app theme (its default colours) around content; a null modifier is the default one. */
    public static void ThemeWrapper(Modifier modifier, Function2 content, Composer composer, int changed) {
        AppUtils.Companion.AppTheme(null, content, composer, 0, 1);
    }
}
