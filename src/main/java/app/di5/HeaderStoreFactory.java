package app.di5;

import app.headers.HeaderStore;
import javax.inject.Provider;

/**
 * Builds a new HeaderStore on every get().
 */
public final class HeaderStoreFactory implements Provider<HeaderStore> {
    public HeaderStoreFactory() {
    }

    @Override
    public HeaderStore get() {
        return new HeaderStore();
    }
}
