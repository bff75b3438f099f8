/*
 * Creates two shared composable lambdas once at class load: headerStyle draws the Back arrow
 * through IconContent(0), and listenStyle draws the Listen volume icon.
 */
package app.ui.compose;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public final class ThemeStyles {
    public static final ComposableLambda headerStyle;
    public static final ComposableLambda listenStyle;

    static {
        headerStyle = ComposableLambdaKt.composableLambdaInstance(246786523, false, new IconContent(0));
        listenStyle = ComposableLambdaKt.composableLambdaInstance(-2023311958, false, new ListenIconContent());
    }
}
