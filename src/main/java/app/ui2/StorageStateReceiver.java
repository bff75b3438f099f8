/*
 * Broadcast receiver that re-reads the external storage state, which also notifies the
 * StorageUtils listeners, whatever intent it receives.
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class StorageStateReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        StorageUtils.refreshStorageState();
    }
}
