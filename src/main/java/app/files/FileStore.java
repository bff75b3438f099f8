package app.files;

import android.content.Context;
import app.device.DeviceIdentifier;
import com.evsanor.pressreader.android.core.ServicesCache;

/**
 * Holds what its factory hands it: context, generalInfo, serviceManager.
 */
public final class FileStore {
    public final Context context;
    public final DeviceIdentifier generalInfo;
    public final ServicesCache serviceManager;

    public FileStore(Context context, DeviceIdentifier generalInfo, ServicesCache serviceManager) {
        this.context = context;
        this.generalInfo = generalInfo;
        this.serviceManager = serviceManager;
    }
}
