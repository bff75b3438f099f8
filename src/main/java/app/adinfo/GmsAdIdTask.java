/*
 * Fills an AdvertisingInfo from Google Play services: the device advertising id when tracking is
 * allowed, otherwise the stored random id marked as a session id.
 */
package app.adinfo;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.concurrent.Callable;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import logging.Logger;

public final class GmsAdIdTask implements Callable {

    public final AdvertisingInfo advertisingInfo;

    public GmsAdIdTask(AdvertisingInfo advertisingInfo2) {
        this.advertisingInfo = advertisingInfo2;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        AdvertisingInfo advertisingInfo2 = this.advertisingInfo;
        try {
            // This blocking Play services call must not run on the main thread.
            AdvertisingIdClient.Info adIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(advertisingInfo2.environment.activity);
            advertisingInfo2.limitAdTracking = adIdInfo.isLimitAdTrackingEnabled();
            if (adIdInfo.isLimitAdTrackingEnabled()) {

                // When tracking is limited the device id is not used, and the stored random GUID
                // takes its place under the sessionid type.
                advertisingInfo2.advertisingId = AdvertisingInfo.loadOrCreateGuid(advertisingInfo2);
                advertisingInfo2.idType = "sessionid";
            } else {

                advertisingInfo2.advertisingId = adIdInfo.getId();
                advertisingInfo2.idType = "aaid";
            }
        } catch (IOException | IllegalStateException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            // Nothing is written on these failures, so the fields keep whatever values they had
            // before.
            Logger.log(4, "d", "Google Play Services Not Found!");
        }
        return null;
    }
}
