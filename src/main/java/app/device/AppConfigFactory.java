package app.device;

import android.content.Context;

import javax.inject.Provider;

/**
 * Builds the AppConfig from the context that contextProvider hands out.
 */
public final class AppConfigFactory implements Provider<AppConfig> {

    public final Provider<?> contextProvider;

    public AppConfigFactory(Provider<?> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public final AppConfig get() {
        return new AppConfig((Context) contextProvider.get());
    }
}
