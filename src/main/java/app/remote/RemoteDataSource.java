package app.remote;

import android.content.ContextWrapper;
import app.device.AppConfig;
import app.device.DeviceIdentifier;
import app.http.RequestHelper;

/**
 * Holds what its factory hands it: appConfig, requestHelper, generalInfo, context.
 */
public final class RemoteDataSource {
    public final AppConfig appConfig;
    public final RequestHelper requestHelper;
    public final DeviceIdentifier generalInfo;
    public final ContextWrapper context;

    public RemoteDataSource(AppConfig appConfig, RequestHelper requestHelper, DeviceIdentifier generalInfo, ContextWrapper context) {
        this.appConfig = appConfig;
        this.requestHelper = requestHelper;
        this.generalInfo = generalInfo;
        this.context = context;
    }
}
