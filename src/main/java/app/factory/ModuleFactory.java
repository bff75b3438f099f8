package app.factory;

import android.content.Context;

import app.di5.ContextHolder;

import javax.inject.Provider;

/**
 * The context provider that the application component starts from: hands out the context that
 * the holder wraps. AppComponent builds it as ModuleFactory(2, contextHolder).
 */
public final class ModuleFactory implements Provider<Context> {

    public final int kind;
    public final ContextHolder contextHolder;

    public ModuleFactory(int kind, ContextHolder contextHolder) {
        this.kind = kind;
        this.contextHolder = contextHolder;
    }

    @Override
    public final Context get() {
        return contextHolder.context;
    }
}
