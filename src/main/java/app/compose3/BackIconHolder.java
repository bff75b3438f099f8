/*
 * Holds one ComposableLambda, created once at class load, that calls BackIcon through
 * BackIconContent.
 */
package app.compose3;

import androidx.compose.runtime.internal.ComposableLambda;

public final class BackIconHolder {
    public static final ComposableLambda backIcon = androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(37530620, false, new BackIconContent());
}
