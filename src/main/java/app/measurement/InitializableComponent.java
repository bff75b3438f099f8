/*
 * Gives a component a one-time initialize step tied to the shared AppComponents: construction
 * bumps componentCount, and a successful initialize reports back through onComponentInitialized.
 */
package app.measurement;

public abstract class InitializableComponent extends DelegateHolder {
    public boolean initialized;

    public InitializableComponent(AppComponents component) {
        super(component);
        ((AppComponents) delegate).componentCount++;
    }

    public final void ensureInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public final void initialize() {
        if (initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        // When shouldSkipInitialize returns true, initialized stays false, so initialize can be
        // called again and ensureInitialized keeps throwing.
        if (!shouldSkipInitialize()) {
            ((AppComponents) delegate).onComponentInitialized();
            initialized = true;
        }
    }

    public abstract boolean shouldSkipInitialize();
}
