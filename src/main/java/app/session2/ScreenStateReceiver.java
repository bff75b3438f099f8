/*
 * Turns screen broadcasts into AppVisibility changes: screen off means background, unlock means
 * foreground, and screen on means foreground only when no lock screen is restricting input.
 */
package app.session2;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ScreenStateReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) return;

        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            //Backgrounded here
            AppVisibility.setInBackground(true);
        } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            AppVisibility.setInBackground(false);
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            // While the keyguard is showing, screen on is ignored and foreground waits for
            // ACTION_USER_PRESENT after unlock; a null KeyguardManager also leaves the state
            // unchanged.
            KeyguardManager kmgr =
                (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
            if (kmgr != null && !kmgr.inKeyguardRestrictedInputMode()) {
                AppVisibility.setInBackground(false);
            }
        }

    }
}
