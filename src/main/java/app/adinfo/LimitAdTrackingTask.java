/*
 * Fills an AdvertisingInfo from the device's secure settings rather than Play services, choosing
 * the id source from the limit_ad_tracking value.
 */
package app.adinfo;

import android.content.ContentResolver;
import android.provider.Settings;

import java.util.concurrent.Callable;

public final class LimitAdTrackingTask implements Callable {

    public final AdvertisingInfo advertisingInfo;

    public LimitAdTrackingTask(AdvertisingInfo advertisingInfo2) {
        this.advertisingInfo = advertisingInfo2;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        AdvertisingInfo advertisingInfo2 = this.advertisingInfo;
        ContentResolver contentResolver = advertisingInfo2.environment.activity.getContentResolver();
        // 0: tracking allowed, 1: tracking limited, anything else: setting missing
        int i = Settings.Secure.getInt(contentResolver, "limit_ad_tracking", -1);
        // For example, a value of 1 gives the stored GUID with limitAdTracking true, while -1
        // (setting absent) gives the same GUID with the flag false.
        if (i != 0) {
            if (i != 1) {

                advertisingInfo2.advertisingId = AdvertisingInfo.loadOrCreateGuid(advertisingInfo2);
                advertisingInfo2.idType = "sessionid";
                advertisingInfo2.limitAdTracking = false;
            } else {

                advertisingInfo2.advertisingId = AdvertisingInfo.loadOrCreateGuid(advertisingInfo2);
                advertisingInfo2.idType = "sessionid";
                advertisingInfo2.limitAdTracking = true;
            }
        } else {

            // The device id is read only when tracking is explicitly allowed, and it can be null
            // if the advertising_id setting is missing.
            advertisingInfo2.advertisingId = Settings.Secure.getString(contentResolver, "advertising_id");
            advertisingInfo2.idType = "afaid";
            advertisingInfo2.limitAdTracking = false;
        }
        return null;
    }
}
