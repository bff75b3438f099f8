package app.device;

import android.content.Context;
import com.evsanor.pressreader.android.core.ServicesCache;

/**
 * Holds what its factory hands it: context, serviceManager.
 */
public final class UserProfile {
    public final Context context;
    public final ServicesCache serviceManager;

    public UserProfile(Context context, ServicesCache serviceManager) {
        this.context = context;
        this.serviceManager = serviceManager;
    }
}
