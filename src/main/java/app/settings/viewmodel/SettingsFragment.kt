package app.settings.viewmodel

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.callbacks3.ActionFunction
import app.callbacks3.SwitchFunction0
import app.category.CategoryProviderLambda
import app.details.LambdaDispatcher
import app.dialog.DialogClickListener
import app.di5.AppContainer
import app.fragments.BaseBindingFragment
import app.hotspot3.HotspotManager
import app.settings.binding.FragmentSettingsBinding
import app.settings.di.SettingsComponentHolder
import app.settings6.Refreshable
import com.evsanor.pressreader.android.R
import feedback.FeedbackDialogListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import onboarding.DispatchingCallback

/**
 * One list of the settings screen: the part named by its "settings_mode" argument
 * (app.settings6.SettingsFragment.SettingsSection), placed in the screen's settings_fragment_container.
 * The screen hands it the permission results (code 22001 is the hotspot location request).
 */
class SettingsFragment : BaseBindingFragment<FragmentSettingsBinding>() {

    val viewModel: SettingsAllViewModel by viewModels {
        SettingsComponentHolder.component.viewModelFactoryProvider.get()
    }

    /** The hotspot manager the hotspot section asks the location permission through. */
    val hotzoneController: HotspotManager
        get() = AppContainer.getInstance().getRatingProvider()

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentSettingsBinding = FragmentSettingsBinding::inflate

    override fun bindView(binding: FragmentSettingsBinding) {
        // All shows every part (the screen without a menu); a menu section shows its own part.
        val section = LambdaDispatcher(12, this).invoke()
        fun shows(part: Any) = section == SettingsSection.All || section == part
        binding.cleanup.root.isVisible = shows(SettingsSection.General)
        binding.reading.root.isVisible = shows(SettingsSection.Reading)
        binding.hotspot.root.isVisible = shows(SettingsSection.HotSpot)
        binding.information.root.isVisible = shows(SettingsSection.Information)
        binding.publishers.root.isVisible = shows(SettingsSection.ForPublisher)

        // General: the days issues are kept (the same label the dialog's choice sets) and the data dialog.
        val days = viewModel.preferences.getKeepBackIssues()
        binding.cleanup.retention.setDescription(if (days < 1) getString(R.string.cleanup_never) else getString(R.string.keep_back_issues, days))
        binding.cleanup.retention.itemClickListener = { SwitchFunction0(6, this).invoke() }
        binding.cleanup.dataManagement.itemClickListener = { CategoryProviderLambda(4, this).invoke() }

        // Reading: the newer replica viewer (where the device offers it) and the auto-translate settings.
        binding.reading.toggle.isVisible = viewModel.isReplicaAvailable
        binding.reading.toggle.isChecked = viewModel.settingsRepository.isNewReplicaEnabled()
        binding.reading.toggle.setOnCheckedChangeListener { _, isChecked -> DispatchingCallback(11, this).invoke(isChecked) }
        binding.reading.autoTranslate.itemClickListener = {
            (findTargetController() as? Refreshable ?: parentFragment as? Refreshable)?.showAutoTranslateSettings()
        }

        // HotSpots: the geofences' location switch; it shows what the hotspot manager holds after the change.
        binding.hotspot.location.setCheckedSilently(!hotzoneController.isLocationOptedOut())
        binding.hotspot.location.checkBoxChangedListener = { isChecked ->
            viewModel.viewModelScope.launch(Dispatchers.IO) { viewModel.setHotspotEnabled(isChecked) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.hotspotFlow.collect { binding.hotspot.location.setCheckedSilently(it) }
        }
        viewLifecycleOwner.lifecycleScope.launch { viewLifecycleOwner.collectWhenResumed(viewModel.busyFlow, this@SettingsFragment) }

        // Information: the licenses; for publishers: the feedback e-mail, with the logs if the user agrees (as the
        // sign-in's feedback prompt asks).
        binding.information.license.itemClickListener = { ActionFunction(4, this).invoke() }
        binding.publishers.feedback.itemClickListener = {
            AlertDialog.Builder(requireContext(), R.style.Theme_Pressreader_Info_Dialog_Alert)
                .setTitle(R.string.more_send_us_feedback)
                .setMessage(R.string.more_send_us_feedback_logs)
                .setPositiveButton(R.string.btn_yes, FeedbackDialogListener(requireContext(), 0))
                .setNegativeButton(R.string.btn_no, DialogClickListener(2, requireContext()))
                .show()
        }
    }

    /** The parts a list can show, as its "settings_mode" argument takes them (the screen's SettingsSection). */
    object SettingsSection {
        @JvmField val All = app.settings6.SettingsFragment.SettingsSection.All
        @JvmField val General = app.settings6.SettingsFragment.SettingsSection.General
        @JvmField val Reading = app.settings6.SettingsFragment.SettingsSection.Reading
        @JvmField val HotSpot = app.settings6.SettingsFragment.SettingsSection.HotSpot
        @JvmField val Information = app.settings6.SettingsFragment.SettingsSection.Information
        @JvmField val ForPublisher = app.settings6.SettingsFragment.SettingsSection.ForPublisher
        @JvmField val Debug = app.settings6.SettingsFragment.SettingsSection.Debug
    }
}
