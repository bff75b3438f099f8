/*
 * Presents a full-screen prompt asking the user to allow push notifications, built in code with
 * the same row builder and color rule as the geofencing dialog. Allow requests the notification
 * permission only when it is not already granted, then dismisses at once; Maybe later just
 * dismisses. Each dismissal through the overridden dismiss posts an empty result under the
 * "permissions" key to the parent router. Once the view exists, the session flag for showing this
 * request is cleared.
 */
package app.authorization

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import app.fragments.BaseFragment
import com.evsanor.pressreader.android.R
import app.device.AppConfig
import app.device.ReaderSettings
import app.di4.ComponentHolder
import app.permissions.PermissionChecker
import app.util.dpToPx
import app.callbacks6.ViewRowBuilder

class PushNotificationsPermissionFragment : BaseFragment() {

    lateinit var pushRepository: PermissionChecker

    lateinit var appConfiguration: AppConfig

    lateinit var userSettings: ReaderSettings

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ComponentHolder.component.coreComponent.apply {
            pushRepository = permissionChecker
            this@PushNotificationsPermissionFragment.appConfiguration = appConfiguration
            userSettings = sessionInfo
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val color = if (appConfiguration.accountsConfig.accountPanelColorStyle) {
            ContextCompat.getColor(requireContext(), R.color.colorOnSecondary)
        } else {
            ContextCompat.getColor(requireContext(), R.color.colorOnPrimary)
        }

        val root = ViewRowBuilder(requireContext(), 0).apply {
            image(R.drawable.background_push_notifications_request)
            title(
                text = R.string.push_notifications_request_title,
                topMargin = 16.dpToPx,
                textColor = color
            )
            text(
                textRes = R.string.push_notifications_request_description,
                topMargin = 16.dpToPx,
                textColor = color
            )

            button(
                textRes = R.string.push_notifications_request_allow,
                topMargin = 16.dpToPx,
                action = {
                    if (!pushRepository.isGranted(android.Manifest.permission.POST_NOTIFICATIONS)) {
                        requestPushPermission()
                    }
                    dismiss()
                }
            )

            borderlessButton(R.string.maybe_later) {
                dismiss()
            }
        }.container

        root.apply {
            // The root fills its parent and is at least the dialog's minimum height, with the
            // banner background and its rows centered vertically.
            minimumHeight = resources.getDimensionPixelSize(R.dimen.authorization_dialog_min_height)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            background = ContextCompat.getDrawable(context, R.drawable.banner_bg)
            gravity = Gravity.CENTER_VERTICAL
        }

        return root
    }

    /** Asks the system for the notification permission (Android 13 and later; granted before that). */
    private val pushPermissionRequest =
        registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.RequestPermission()) { }

    /**
     * Below API level 33 nothing is launched, so Allow only dismisses.
     */
    private fun requestPushPermission() {
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            pushPermissionRequest.launch(android.Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cleared as soon as the view is created, so the request counts as shown even if the user
        // leaves without choosing.
        userSettings.showNotificationsRequest = false
    }

    override fun dismiss() {
        super.dismiss()
        // Called after the base dismiss; the bundle is empty, so listeners learn only that the
        // prompt closed, and nothing is sent when there is no parent router.
        findParentRouter()?.setFragmentResult("permissions", bundleOf())
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A result reaching this legacy callback also closes the prompt.
        dismiss()
    }
}
