/*
 * Exposes one shared composable lambda, created at class load with a fixed key, that wraps
 * ComposeFunction(1).
 */
package app.ui.compose;

import app.callbacks3.ComposeFunction;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public final class ComposeTheme {
    public static final ComposableLambda INSTANCE = ComposableLambdaKt.composableLambdaInstance(1668017902, false, new ComposeFunction(1));
}
