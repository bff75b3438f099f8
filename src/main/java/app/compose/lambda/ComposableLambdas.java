package app.compose.lambda;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * Composable lambdas kept in the composition under the key the compose compiler gave them, so a
 * recomposition reuses the instance and only updates its block.
 */
public final class ComposableLambdas {
    private ComposableLambdas() {}

    public static ComposableLambda create(int key, Composer composer, Object block) {
        return ComposableLambdaKt.composableLambda(composer, key, true, block);
    }

    public static ComposableLambda remember(int key, Composer composer, Object block) {
        return ComposableLambdaKt.rememberComposableLambda(key, true, block, composer, 0);
    }
}
