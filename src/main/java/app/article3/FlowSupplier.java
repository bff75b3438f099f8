/*
 * Dependency-injection provider that creates a new LanguageSelection on every get; InstanceHolder
 * keeps one shared provider, created the first time the holder class is used.
 */
package app.article3;

import app.events.LanguageSelection;
import javax.inject.Provider;

public final class FlowSupplier implements Provider {

    public static final class InstanceHolder {
        public static final FlowSupplier INSTANCE = new FlowSupplier();
    }

    @Override
    public final Object get() {
        return new LanguageSelection();
    }
}
