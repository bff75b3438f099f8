/*
 * Opens the system location source settings screen when any dialog button is clicked, since the
 * button index is ignored. The result returns to the stored activity under request code 22001.
 */
package app.hotspot3;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

public final class LocationSettingsListener implements DialogInterface.OnClickListener {
    public final FragmentActivity fragment;

    public LocationSettingsListener(FragmentActivity fragment) {
        this.fragment = fragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        this.fragment.startActivityForResult(intent, 22001);
    }
}
