/*
 * On any broadcast it receives, pushes the current NetworkUtils.isConnected result into
 * connectivityObserver, so subscribers are told even when nothing changed.
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        NetworkUtils.connectivityObserver.onNext(Boolean.valueOf(NetworkUtils.isConnected()));
    }
}
