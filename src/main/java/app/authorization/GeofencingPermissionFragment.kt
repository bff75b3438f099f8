/*
 * Shows a dialog explaining geofencing, whose content is built in code and added to the bound
 * layout's content frame. Continuing asks the hotspot manager to register geofences, and always-on
 * location access is requested only if that reports success. Either way, the dialog dismisses once
 * the callback arrives. Cancel simply dismisses.
 */
package app.authorization

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.fragments.BaseDialogBindingFragment
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.accounts.databinding.FragmentGeofencingPermissionBinding
import app.device.AppConfig
import app.di4.ComponentHolder
import app.hotspot3.HotspotManager
import app.util.dpToPx
import app.callbacks6.ViewRowBuilder

/**
 * Both lateinit fields are set in onAttach, which runs before bindView reads them.
 */
class GeofencingPermissionFragment : BaseDialogBindingFragment<FragmentGeofencingPermissionBinding>() {

    lateinit var accountRepository: HotspotManager

    lateinit var appConfiguration: AppConfig

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentGeofencingPermissionBinding
        get() = FragmentGeofencingPermissionBinding::inflate

    override fun bindView(binding: FragmentGeofencingPermissionBinding) {
        // Text color follows the accounts panel style: the on-secondary color when it is set,
        // otherwise on-primary.
        val color = if (appConfiguration.accountsConfig.accountPanelColorStyle) {
            ContextCompat.getColor(requireContext(), R.color.colorOnSecondary)
        } else {
            ContextCompat.getColor(requireContext(), R.color.colorOnPrimary)
        }

        val container = ViewRowBuilder(requireContext(), 0).apply {
            image(R.drawable.img_map_geofencing)
            title(
                text = R.string.geofencing_permissions_title,
                topMargin = 16.dpToPx,
                textColor = color
            )
            text(
                textRes = R.string.geofencing_permissions_description,
                topMargin = 16.dpToPx,
                textColor = color
            )

            button(
                textRes = R.string.onboarding_continue,
                topMargin = 16.dpToPx,
                action = {
                    accountRepository.registerGeofences { isSuccess ->
                        if (isSuccess) {
                            accountRepository.requestAlwaysLocationAccess()
                        }
                        // Runs whether registration succeeded or failed, so the dialog stays open
                        // until the callback fires.
                        dismiss()
                    }
                }
            )
            borderlessButton(
                textRes = R.string.btn_cancel,
                action = {
                    dismiss()
                }
            )
        }.container

        // Horizontal padding only; vertical placement comes from centering the rows.
        container.setPadding(24.dpToPx, 0, 24.dpToPx, 0)
        container.gravity = Gravity.CENTER_VERTICAL

        binding.flContent.addView(container)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        ComponentHolder.component.coreComponent.apply {
            accountRepository = library
            // Qualified so the left side names the fragment's field; the unqualified right side
            // resolves against the component receiver first.
            this@GeofencingPermissionFragment.appConfiguration = appConfiguration
            // Attaching this dialog also switches off the session's notifications request flag.
            sessionInfo.showNotificationsRequest = false
        }
    }

}
