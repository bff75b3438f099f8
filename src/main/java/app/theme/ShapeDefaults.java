package app.theme;

import app.runtime.StaticStateKey;
import app.ui.compose.ValueProvider;

/**
 * Holds the shared shape key, built once at class load from ValueProvider(2).
 */
public final class ShapeDefaults {
    public static final StaticStateKey lazyShape;

    static {
        final ValueProvider defaultFactory = new ValueProvider(2);
        lazyShape = new StaticStateKey(defaultFactory);
    }
}
