package app.typing;

import androidx.compose.runtime.RecomposeScopeImplKt;

/**
 * The changed flags that compiler-made Compose lambdas pass on to the composables they call.
 */
public final class ComposeKeys {

    private ComposeKeys() {
    }

    public static int keyOf(int flags) {
        return RecomposeScopeImplKt.updateChangedFlags(flags);
    }
}
