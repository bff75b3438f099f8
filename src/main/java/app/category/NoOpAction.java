/*
 * Shared stateless action that does nothing and returns Unit on every invoke.
 */
package app.category;

public final class NoOpAction implements kotlin.jvm.functions.Function0 {
    public static final NoOpAction INSTANCE = new NoOpAction();

    @Override
    public final Object invoke() {
        return kotlin.Unit.INSTANCE;
    }
}
