/*
 * A callback that does nothing and returns Unit, shared through one static instance.
 */
package app.catalog.ui2;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class EmptyResultLambda implements Function0 {
    public static final EmptyResultLambda INSTANCE = new EmptyResultLambda();

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
