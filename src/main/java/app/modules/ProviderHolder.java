package app.modules;

import android.content.Context;
import app.di5.ContextHolder;
import javax.inject.Provider;

/**
 * Module that holds the app's ContextHolder; as a provider it gives that holder's context.
 */
public final class ProviderHolder implements Provider<Context> {
    public final Object contextHolder;

    public ProviderHolder(Object contextHolder) {
        this.contextHolder = contextHolder;
    }

    @Override
    public Context get() {
        return ((ContextHolder) contextHolder).context;
    }
}
