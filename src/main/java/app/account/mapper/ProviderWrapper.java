/*
 * Supplies a new AccountItemPmMapper on each get call, built around a ServiceReachabilityManager
 * fetched from the wrapped provider at that moment.
 */
package app.account.mapper;

import app.ui2.ServiceReachabilityManager;

import javax.inject.Provider;

public final class ProviderWrapper implements Provider {
    public final Provider<ServiceReachabilityManager> provider;

    public ProviderWrapper(Provider<ServiceReachabilityManager> provider) {
        this.provider = provider;
    }

    @Override
    public final Object get() {
        return new AccountItemPmMapper(this.provider.get());
    }
}
