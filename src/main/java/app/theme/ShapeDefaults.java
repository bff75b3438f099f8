/*
 * Declares a static composition local whose default comes from ValueProvider(2); providing a new
 * value recomposes the whole subtree below the provider, not just its readers.
 */
package app.theme;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;
import app.ui.compose.ValueProvider;

public final class ShapeDefaults {
    public static final ProvidableCompositionLocal lazyShape;

    static {
        final ValueProvider defaultFactory = new ValueProvider(2);
        lazyShape = CompositionLocalKt.staticCompositionLocalOf(defaultFactory);
    }
}
