package app.home

import android.Manifest
import app.device.AppConfig
import app.device.ReaderSettings
import app.permissions.PermissionChecker
import com.google.android.gms.internal.play_billing.s4_2

class NotificationPermissionState(
    val userSettings: ReaderSettings,
    val permissionHelperWrapper: PermissionChecker,
    val appConfiguration: AppConfig,
) {
    /**
     * True only when the stored preference allows it (true if never saved), the permission is not
     * granted, s4_2.b is false and the app is not in TV mode.
     */
    fun shouldShowNotificationsRequest(): Boolean {
        val isDebug = s4_2.b
        val isTv = appConfiguration.appMode.isTv
        val show = userSettings.statePrefs.getBoolean("show_notifications_request",true)
        val isGranted = permissionHelperWrapper.isGranted(Manifest.permission.POST_NOTIFICATIONS)
        return show && !isGranted && !isDebug && !isTv
    }
}
