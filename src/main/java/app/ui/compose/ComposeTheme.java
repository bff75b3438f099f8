package app.ui.compose;

import app.callbacks3.ComposeFunction;

import lambdas.ComposableLambda;

public final class ComposeTheme {
    /**
     * A single shared lambda, built once at class load.
     */
    public static final ComposableLambda INSTANCE = new ComposableLambda(false, 1668017902, new ComposeFunction(1));
}
