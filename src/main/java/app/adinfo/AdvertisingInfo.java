/*
 * Holds an advertising id, its kind and a limit-tracking flag, which the task classes in this
 * package write straight into the public fields. getAdvertisingId returns the id once it is set,
 * and otherwise waits on the pending task and reads the field again. loadOrCreateGuid supplies the
 * random id the tasks fall back to, kept in shared preferences so repeated calls return the same
 * value.
 */
package app.adinfo;

import android.content.SharedPreferences;

import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import spotx2.SpotXSetup;
import logging.Logger;

public final class AdvertisingInfo {

    public static final int NONE = 0;

    public String idType;

    public boolean limitAdTracking;

    public String advertisingId;

    public FutureTask<Void> pending;

    public SpotXSetup environment;

    /**
     * Reads the stored id; on first use it generates a random UUID, saves it with apply (an
     * asynchronous write) and returns it.
     */
    public static String loadOrCreateGuid(AdvertisingInfo advertisingInfo) {
        SpotXSetup bundle = advertisingInfo.environment;
        String string = bundle.preferences.getString("advertising_info.guid", null);
        if (string == null) {
            string = UUID.randomUUID().toString();
            SharedPreferences.Editor edit = bundle.preferences.edit();
            edit.putString("advertising_info.guid", string);
            edit.apply();
        }
        return string;
    }

    public final String getAdvertisingId() {
        String str = this.advertisingId;
        if (str != null) {
            return str;
        }
        try {
            // wait for the lookup task to fill in the id
            this.pending.get();
            String str2 = this.advertisingId;
            return str2 != null ? str2 : null;
        } catch (InterruptedException e) {
            Logger.error("d", "AdvertisingInfo.Info.getInfo() Interrupted: " + e.getMessage());
        } catch (ExecutionException e2) {
            Logger.error("d", "AdvertisingInfo.Info.getInfo() Execution Exception: " + e2.getMessage());
        } catch (Exception e3) {
            Logger.error("d", "AdvertisingInfo.Info.getInfo() Exception: " + e3.getMessage());
        }
        return null;
    }
}
