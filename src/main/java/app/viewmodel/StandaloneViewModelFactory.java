package app.viewmodel;

import javax.inject.Provider;

/**
 * Each call returns a new StandaloneViewModel; only this factory is shared.
 */
public final class StandaloneViewModelFactory implements Provider {

    public static final class Holder {
        public static final StandaloneViewModelFactory INSTANCE = new StandaloneViewModelFactory();
    }

    @Override
    public final Object get() {
        return new StandaloneViewModel();
    }
}
