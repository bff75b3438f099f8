/*
 * Handles the my-location button. It asks for fine location permission, then moves the owner
 * fragment's camera to the location already held in its mapState.
 */
package app.cyvevan;

import android.location.Location;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.hotspot.HotSpotActions;
import app.permissions.PermissionUtils;

public final class LocationClickListener implements View.OnClickListener {

    public final CyveVanFragment owner;

    public LocationClickListener(CyveVanFragment cyveVanFragment) {
        super();
        owner = cyveVanFragment;
    }

    @Override
    public final void onClick(View view) {
        final CyveVanFragment cyveVanFragment = owner;
        FragmentActivity activity = cyveVanFragment.getActivity();
        // A detached fragment has no activity, so the permission request is skipped.
        if (activity != null)
            PermissionUtils.requestPermissions(activity, "android.permission.ACCESS_FINE_LOCATION");

        HotSpotActions action = cyveVanFragment.mapState;
        Location location = null;
        if (action != null)
            location = action.location;

        // The permission request is not awaited. With no stored location, the click moves nothing.
        if (location != null)
            cyveVanFragment.moveCameraTo(location);
    }
}
