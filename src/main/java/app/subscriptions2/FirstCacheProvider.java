/*
 * Provider that returns a new ResponseCache on each get. FirstCacheHolder keeps one shared
 * provider instance.
 */
package app.subscriptions2;

import javax.inject.Provider;

public final class FirstCacheProvider implements Provider {

    public static final class FirstCacheHolder {
        public static final FirstCacheProvider INSTANCE = new FirstCacheProvider();
    }

    @Override
    public final Object get() {
        return new ResponseCache();
    }
}
