package app.device;

import android.content.Context;

/**
 * Holds what its factory hands it: context, appConfig, userProfile.
 */
public final class DeviceProfile {
    public final Context context;
    public final AppConfig appConfig;
    public final UserProfile userProfile;

    public DeviceProfile(Context context, AppConfig appConfig, UserProfile userProfile) {
        this.context = context;
        this.appConfig = appConfig;
        this.userProfile = userProfile;
    }
}
