package app.category;

/**
 * Shared stateless instance. Invoking it has no effect.
 */
public final class NoOpAction implements r20.a_2 {
    public static final NoOpAction INSTANCE = new NoOpAction();

    @Override
    public final Object invoke() {
        return d20.v_2.a;
    }
}
