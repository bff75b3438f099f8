/*
 * Shows the account's devices in a full-screen dialog. bindView wires the toolbar, adapter and
 * retry button, then starts two collectors that run only while the view is RESUMED. One collector
 * maps view model UI states onto the status view, and the other pushes device lists into the
 * adapter. loadDevices reads the device list from the fragment arguments and hands it to the view
 * model on the IO dispatcher. viewModelFactory must be set in onCreateView before bindView first
 * touches viewModel.
 */
package app.devicemanagement

import account.device.UiAccountDevice
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import app.devicemanagement.DeviceManagementEvent.Activation
import app.devicemanagement.DeviceManagementEvent.DevicesLoaded
import app.fragments.BaseDialogBindingFragment
import app.ui.binding.FragmentDeviceManagementBinding
import app.util.AppUtils
import com.evsanor.pressreader.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class DeviceManagementFragment :
    BaseDialogBindingFragment<FragmentDeviceManagementBinding>() {

    /**
     * Resolved lazily on first access; if onCreateView found no cached session, the lateinit
     * factory is unset and that access throws.
     */
    private val viewModel by viewModels<DeviceManagementViewModel> { viewModelFactory }
    /**
     * Created once per fragment instance, so it outlives view recreation and is reattached to each
     * new RecyclerView in bindView.
     */
    private val adapter = DeviceAdapter()

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentDeviceManagementBinding
        get() = FragmentDeviceManagementBinding::inflate

    override fun bindView(viewBinding: FragmentDeviceManagementBinding) {
        with(binding) {
            // Missing arguments or a missing key both leave the toolbar visible.
            val hideToolbar = arguments?.getBoolean("hideToolbar", false) ?: false
            toolbar.isVisible = !hideToolbar
            if (!hideToolbar) {
                toolbar.setNavigationOnClickListener { dismiss() }
            }

            adapter.onDeauthorize = this@DeviceManagementFragment::handleDeactivation
            recyclerView.adapter = adapter
        }
        // Retry re-reads the same argument list instead of fetching anything new.
        viewBinding.dataStatusView.button.setOnClickListener {
            loadDevices()
        }

        val vm = viewModel
        val stateOwner = viewLifecycleOwner
        stateOwner.lifecycleScope.launch {
            // Collection stops when the view drops below RESUMED and restarts on resume, so no
            // state is applied while the view is paused.
            stateOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                vm.actions.collectLatest { state ->
                    when (state) {
                        UiState.DoneState.INSTANCE -> binding.dataStatusView.hide()
                        UiState.IdleState.INSTANCE -> binding.dataStatusView.showLoading(null)
                        is UiState.ErrorState -> {
                            val message = context?.getString(R.string.error_contacting_server).orEmpty()
                            binding.dataStatusView.showError(message, state.canTryAgain)
                        }
                    }
                    // Runs after every state, including the idle state that shows loading.
                    dismissProgress()
                }
            }
        }

        val listOwner = viewLifecycleOwner
        listOwner.lifecycleScope.launch {
            listOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                vm.deviceList.collectLatest {
                    // Copying matters because ListAdapter ignores a submit of the same list
                    // instance it already holds, which would hide in-place changes.
                    adapter.submitList(it.toList())
                }
            }
        }

        loadDevices()
    }

    fun loadDevices() {
        handleEvent(
            DevicesLoaded(
                if (Build.VERSION.SDK_INT >= 33) {
                    arguments?.let { DeviceBundles.getDevices(it) }
                } else {
                    arguments?.getParcelableArrayList("devices")
                }
            )
        )
    }

    /**
     * Logs the event, then runs view model work on IO in viewModelScope, so that work is tied to
     * the view model's lifetime rather than the view's.
     */
    fun handleEvent(event: DeviceManagementEvent) {
        val vm = viewModel
        logging.Logger.i(event.toString())
        when (event) {
            is DevicesLoaded -> {
                vm.viewModelScope.launch(Dispatchers.IO) {
                    vm.setDevices(event.devices)
                }
            }

            is Activation -> {
                vm.viewModelScope.launch(Dispatchers.IO) {
                    vm.activate(
                        event.activationNumber,
                        event.clientNumber,
                        event.arguments,
                    )
                }
            }
        }
    }

    private fun handleDeactivation(device: UiAccountDevice) {
        // No dialog is shown if the fragment has no activity.
        activity?.let {
            AlertDialog.Builder(it).apply {
                // The resource string is a format pattern filled with the device's client name.
                setTitle(it.getString(R.string.device_management_dialog_title).format(device.clientName))
                setMessage(R.string.device_management_dialog_message)
                setPositiveButton(
                    R.string.device_management_deauthorize,
                    SubmitDialogClickListener(this@DeviceManagementFragment, device)
                )
                setNegativeButton(R.string.btn_cancel, DismissOnClickListener(0))
                setOnCancelListener(DismissOnCancelListener())
                show()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without a cached session the factory stays unassigned.
        val session = AppUtils.cachedSession
        if (session != null) {
            viewModelFactory = session.mapProvider.get()
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stretches the dialog window to full screen; the null checks skip this when there is no
        // dialog or window.
        dialog?.window?.apply {
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        // Sets dismissal on the toolbar whatever hideToolbar says, though a hidden toolbar cannot
        // be tapped.
        view.findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener { dismiss() }
    }

    // Only assigned when the app component is available in onCreateView.
    private lateinit var viewModelFactory: ViewModelProvider.Factory
}
