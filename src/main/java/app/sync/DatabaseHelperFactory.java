package app.sync;

import android.content.Context;

import app.device.AppConfig;
import app.device.DeviceIdentifier;
import app.device.ReaderSettings;
import app.factory.ModuleFactory;
import app.ui2.DatabaseHelper;

import javax.inject.Provider;

/**
 * The form taking the context factory builds the DatabaseHelper from the context, the reader
 * settings, the device identifier and the AppConfig. The other form builds the SyncScheduler from
 * the account store, the proxy service, the AppConfig and the library sync. T is the type the
 * caller expects for its form. Each get() builds a new object.
 */
public final class DatabaseHelperFactory<T> implements Provider<T> {
    public final Provider<?> first;
    public final Provider<?> second;
    public final Provider<?> third;
    public final Provider<?> fourth;
    public final boolean helper;

    public DatabaseHelperFactory(ModuleFactory contextProvider, Provider<?> settingsProvider,
                                 Provider<?> deviceIdentifierProvider, Provider<?> appConfigProvider) {
        this.first = contextProvider;
        this.second = settingsProvider;
        this.third = deviceIdentifierProvider;
        this.fourth = appConfigProvider;
        this.helper = true;
    }

    public DatabaseHelperFactory(Provider<?> accountStoreProvider, Provider<?> proxyProvider,
                                 Provider<?> appConfigProvider, Provider<?> librarySyncProvider) {
        this.first = accountStoreProvider;
        this.second = proxyProvider;
        this.third = appConfigProvider;
        this.fourth = librarySyncProvider;
        this.helper = false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        if (helper) {
            return (T) new DatabaseHelper((Context) first.get(), (ReaderSettings) second.get(),
                    (DeviceIdentifier) third.get(), (AppConfig) fourth.get());
        }
        return (T) new SyncScheduler(first.get(), second.get(), third.get(), fourth.get());
    }
}
