package app.notifications;

import android.content.Context;
import javax.inject.Provider;

/**
 * Builds a new NotificationCenter on every get().
 */
public final class NotificationCenterFactory implements Provider<NotificationCenter> {
    public final Object module;
    public final Provider<?> contextProvider;
    public final int kind;

    public NotificationCenterFactory(Object module, Provider<?> contextProvider, int kind) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.kind = kind;
    }

    @Override
    public NotificationCenter get() {
        return new NotificationCenter((Context) contextProvider.get());
    }
}
