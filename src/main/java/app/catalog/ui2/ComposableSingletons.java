package app.catalog.ui2;

import androidx.compose.runtime.internal.ComposableLambda;
import app.ui.compose.IconContent;

/**
 * These lambdas are created once and shared, so every composition reuses the same instances.
 */
public final class ComposableSingletons {
    public static final ComposableLambda backIconLambda = new ComposableLambda(false, -509838620, new BackButtonLambda());
    public static final ComposableLambda emptyStateLambda = new ComposableLambda(false, 1514814515, new IconContent(1));
}
