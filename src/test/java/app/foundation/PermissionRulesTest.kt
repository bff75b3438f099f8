package app.foundation

import android.Manifest
import android.app.Activity
import android.app.Application
import app.permissions.PermissionUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The hotspot manager asks for the location permission through PermissionUtils (job 34). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PermissionRulesTest {
    @Test
    fun onlyDeclaredPermissionsNotYetGrantedAreRequested() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // the manifest declares the location permission, not the camera
        assertTrue(PermissionUtils.requestPermissions(activity, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION))
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        assertFalse(PermissionUtils.requestPermissions(activity, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION))
    }
}
