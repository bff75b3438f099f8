package app.modules;

import app.di5.ContextHolder;

/**
 * The module over the application's context holder: the factories built from it read the context
 * through holder (also named contextHolder by its readers).
 */
public final class ContextModule {
    public final ContextHolder holder;
    public final ContextHolder contextHolder;

    public ContextModule(ContextHolder holder) {
        this.holder = holder;
        this.contextHolder = holder;
    }
}
