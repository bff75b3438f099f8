/*
 * Holds two composable lambdas built once as static fields, so every use shares the same
 * instances; the false argument creates them as untracked.
 */
package app.catalog.ui2;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import app.ui.compose.IconContent;

public final class ComposableSingletons {
    public static final ComposableLambda backIconLambda = ComposableLambdaKt.composableLambdaInstance(-509838620, false, new BackButtonLambda());
    public static final ComposableLambda emptyStateLambda = ComposableLambdaKt.composableLambdaInstance(1514814515, false, new IconContent(1));
}
