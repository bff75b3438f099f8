package app.modules;

import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfiles;
import javax.inject.Provider;

/**
 * Builds a new CustomProfiles holder on every get().
 */
public final class CustomProfilesFactory implements Provider<CustomProfiles> {
    public final Provider<?> contextProvider;
    public final int kind;

    public CustomProfilesFactory(Provider<?> contextProvider, int kind) {
        this.contextProvider = contextProvider;
        this.kind = kind;
    }

    @Override
    public CustomProfiles get() {
        return new CustomProfiles(contextProvider.get());
    }
}
