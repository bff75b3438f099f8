package app.home

import android.Manifest
import app.device.AppConfig
import app.device.ReaderSettings
import app.permissions.PermissionChecker

class NotificationPermissionState(
    val userSettings: ReaderSettings,
    val permissionHelperWrapper: PermissionChecker,
    val appConfiguration: AppConfig,
) {
    /**
     * True only when the stored preference allows it (true if never saved), the permission is not
     * granted, it was not requested already in this process and the app is not in TV mode.
     */
    fun shouldShowNotificationsRequest(): Boolean {
        val alreadyRequested = requested
        val isTv = appConfiguration.appMode.isTv
        val show = userSettings.statePrefs.getBoolean("show_notifications_request",true)
        val isGranted = permissionHelperWrapper.isGranted(Manifest.permission.POST_NOTIFICATIONS)
        return show && !isGranted && !alreadyRequested && !isTv
    }

    /** The hub's form: whether to ask for the notification permission now. */
    fun shouldRequest(): Boolean = shouldShowNotificationsRequest()

    /** The details screen's form of the same question. */
    fun isRequired(): Boolean = shouldShowNotificationsRequest()

    companion object {
        /** Set by the screens that ask for the notification permission, once they have asked. */
        @JvmStatic
        var requested = false
    }
}
