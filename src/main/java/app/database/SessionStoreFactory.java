package app.database;

import javax.inject.Provider;

/**
 * Builds a new SessionStore on every get().
 */
public final class SessionStoreFactory implements Provider<SessionStore> {
    public static final class InstanceHolder {
        public static final SessionStoreFactory INSTANCE = new SessionStoreFactory();
    }

    public SessionStoreFactory() {
    }

    @Override
    public SessionStore get() {
        return new SessionStore();
    }
}
