/*
 * Assigns the stored random GUID as a session id with limitAdTracking false, without checking any
 * device setting.
 */
package app.adinfo;

import java.util.concurrent.Callable;

public final class SessionIdTask implements Callable {

    public final AdvertisingInfo advertisingInfo;

    public SessionIdTask(AdvertisingInfo advertisingInfo2) {
        this.advertisingInfo = advertisingInfo2;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        AdvertisingInfo advertisingInfo2 = this.advertisingInfo;
        // The other tasks fall back to this same stored value, since they all read one preferences
        // key.
        advertisingInfo2.advertisingId = AdvertisingInfo.loadOrCreateGuid(advertisingInfo2);
        advertisingInfo2.idType = "sessionid";
        advertisingInfo2.limitAdTracking = false;
        return null;
    }
}
