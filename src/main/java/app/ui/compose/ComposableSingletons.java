/*
 * Three composable lambdas built once when the class loads, each with its own integer key and
 * tracking off. ScaffoldContent uses topBarSlot, which wraps BackButtonIcon, as its icon button
 * content.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public final class ComposableSingletons {
    public static final ComposableLambda topBarSlot = ComposableLambdaKt.composableLambdaInstance(1569112504, false, new BackButtonIcon());
    public static final ComposableLambda bottomBarSlot = ComposableLambdaKt.composableLambdaInstance(1910880316, false, new AnimatedVisibilityContent());
    public static final ComposableLambda emptySlot = ComposableLambdaKt.composableLambdaInstance(1803128073, false, new ItemContent());
}
