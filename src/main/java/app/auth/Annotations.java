/*
 * Builds a fresh AuthorizationManager on every get() call from four injected sources: the reader
 * settings, device identifier and services cache providers, plus whatever httpClientProvider
 * returns, cast to MigrationSettings. Nothing is cached, so each call asks every provider again.
 */
package app.auth;

import app.device.DeviceIdentifier;
import app.device.ReaderSettings;
import app.di5.HttpClientProvider;
import javax.inject.Provider;
import app.service.MigrationSettings;
import com.evsanor.pressreader.android.core.ServicesCache;

public final class Annotations implements Provider {
	public final Provider<ReaderSettings> settingsProvider;
	public final Provider<DeviceIdentifier> deviceIdProvider;
	public final Provider<ServicesCache> servicesCacheProvider;
	public final HttpClientProvider httpClientProvider;
	/**
	 * The raw Provider parameters are assigned to typed fields unchecked, so a provider of the
	 * wrong type only fails, with a ClassCastException, when get() runs.
	 */
	public Annotations(
		Provider settingsProvider,
		Provider deviceIdProvider,
		Provider servicesCacheProvider,
		HttpClientProvider httpClientProvider
	)
	{
		this.settingsProvider = settingsProvider;
		this.deviceIdProvider = deviceIdProvider;
		this.servicesCacheProvider = servicesCacheProvider;
		this.httpClientProvider = httpClientProvider;
	}
	@Override
	public Object get() {
		final ReaderSettings settings = settingsProvider.get();
		final DeviceIdentifier deviceIdentifier = deviceIdProvider.get();
		final ServicesCache servicesCache = servicesCacheProvider.get();
		final MigrationSettings settings2 = (MigrationSettings) httpClientProvider.get();
		return new AuthorizationManager(settings, deviceIdentifier, servicesCache, settings2);
	}
}
