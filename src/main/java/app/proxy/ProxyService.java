package app.proxy;

import android.content.Context;
import app.device.AppConfig;
import app.device.ReaderSettings;
import app.device.UserProfile;

/**
 * Holds what its factory hands it: context, accountStore, appConfig, settings, sessionStore, userProfile.
 */
public final class ProxyService {
    public final Context context;
    public final Object accountStore;
    public final AppConfig appConfig;
    public final ReaderSettings settings;
    public final Object sessionStore;
    public final UserProfile userProfile;

    public ProxyService(Context context, Object accountStore, AppConfig appConfig, ReaderSettings settings, Object sessionStore, UserProfile userProfile) {
        this.context = context;
        this.accountStore = accountStore;
        this.appConfig = appConfig;
        this.settings = settings;
        this.sessionStore = sessionStore;
        this.userProfile = userProfile;
    }
}
