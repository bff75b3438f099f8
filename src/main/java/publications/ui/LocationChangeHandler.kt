/*
 * Result callback that, when the recorded permission events include LOCATION, shows the geofencing
 * permission screen on the fragment's router. The result key and bundle are not read.
 */
package publications.ui

import android.os.Bundle
import app.permissions.PermissionType
import app.navigation2.Navigator2

class LocationChangeHandler(
    private val events: LinkedHashSet<PermissionType>,
    private val fragment: PublicationsFragment,
): Function2<String, Bundle, kotlin.Unit> {

    override fun invoke(key: String, bundle: Bundle) {
        if (events.contains(PermissionType.LOCATION)) {
            val navigationController: Navigator2 = fragment.navigationController
            Navigator2.showGeofencingPermission(navigationController, fragment.findRouter())
        }
    }
}
