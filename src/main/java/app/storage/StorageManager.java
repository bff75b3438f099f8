package app.storage;

import android.content.Context;
import app.device.DeviceIdentifier;
import com.google.gson.Gson;

/**
 * Holds what its factory hands it: context, generalInfo, gson.
 */
public final class StorageManager {
    public final Context context;
    public final DeviceIdentifier generalInfo;
    public final Gson gson;

    public StorageManager(Context context, DeviceIdentifier generalInfo, Gson gson) {
        this.context = context;
        this.generalInfo = generalInfo;
        this.gson = gson;
    }
}
