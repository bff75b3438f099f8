/*
 * Holds three composable lambdas, each created once with a fixed key when the class initializes,
 * so every caller shares the same instances.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public final class ComposableCache {
    public static final ComposableLambda backIcon;
    public static final ComposableLambda menuIcon;
    public static final ComposableLambda closeIcon;

    static {
        // backIcon wraps BackButtonContent, which draws the back arrow.
        backIcon = ComposableLambdaKt.composableLambdaInstance(787632550, false, new BackButtonContent());
        menuIcon = ComposableLambdaKt.composableLambdaInstance(-1048295692, false, new OtherIssuesLabel());
        closeIcon = ComposableLambdaKt.composableLambdaInstance(1021648119, false, new GridItemContent());
    }
}
