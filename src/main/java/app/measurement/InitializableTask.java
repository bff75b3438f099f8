/*
 * Same one-time initialize rule as InitializableComponent, for a BaseComponent subclass: the
 * constructor counts the component on the shared AppComponents and initialize reports completion
 * to it unless shouldSkipInitialize returns true.
 */
package app.measurement;

public abstract class InitializableTask extends BaseComponent {
    public boolean initialized;

    public InitializableTask(AppComponents component) {
        super(component);
        ((AppComponents) this.delegate).componentCount++;
    }

    public final void ensureInitialized() {
        if (!this.initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public final void initialize() {
        if (initialized) {
            throw new IllegalStateException("Can't initialize twice");
        } else {
            // A skipped initialize leaves the flag false, so a later call may still initialize.
            if (!this.shouldSkipInitialize()) {
                ((AppComponents) this.delegate).onComponentInitialized();
                initialized = true;
            }
        }
    }

    public abstract boolean shouldSkipInitialize();
}
