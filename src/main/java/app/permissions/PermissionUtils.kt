/*
 * Asks the system, in one dialog, for just those permissions the app declares in its manifest and
 * does not hold yet. requestPermissions checks each name against the package's
 * requestedPermissions and uses hasPermission for the grant check. It reports whether a request
 * was started; the answer reaches the activity under request code 124. wasLocationPermissionAsked
 * only reads a stored flag from the preferences file named by AppConfig.databaseName, and this
 * object never writes that flag.
 */
package app.permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import app.device.AppConfig
import java.util.ArrayList

object PermissionUtils {
    @JvmStatic
    fun requestPermissions(
        context: Activity,
        vararg permissions: String
    ): Boolean {
        val permissionList = ArrayList<String>()

        for (permission in permissions) {
            // A failure reading the package info is logged and treated as not declared, so that
            // name is skipped and the loop goes on.
            val foundInManifest = context.runCatching {
                var foundInManifest = false
                val info = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS)
                val requestedPermissions = info.requestedPermissions
                if (requestedPermissions != null) {
                    for (p in requestedPermissions) {
                        if (p == permission) {
                            foundInManifest = true
                            break
                        }
                    }
                }
                foundInManifest
            }.onFailure { logging.Logger.e(it) }.getOrDefault(false)

            // Only permissions declared in the manifest are requested
            if (!foundInManifest) continue

            if (!hasPermission(context, permission)) {
                permissionList.add(permission)
            }
        }

        // True only when a dialog was requested: of two declared permissions with one already
        // granted, the other is still requested and the result is true.
        return if (permissionList.isNotEmpty()) {
            ActivityCompat.requestPermissions(
                context,
                permissionList.toTypedArray(),
                124
            )
            true
        } else {
            false
        }
    }

    fun hasPermission(
        context: ContextWrapper,
        permission: String
    ): Boolean {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    fun wasLocationPermissionAsked(context: Context): Boolean {
        val preferences = context.getSharedPreferences(
            AppConfig.databaseName,
            Context.MODE_PRIVATE
        )
        return preferences.getBoolean(
            "Permission.Asked.${Manifest.permission.ACCESS_FINE_LOCATION}",
            false
        )
    }
}
