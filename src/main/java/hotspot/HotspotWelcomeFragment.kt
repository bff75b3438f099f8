/*
 * Shows a hotspot welcome dialog driven by HotspotWelcomeViewModel's state flow. onAttach takes
 * the view model factory from the cached session, bindView collects WelcomeState on the view
 * lifecycle, and processState maps each state onto the views. A Default state fills the title, the
 * access texts and the Base64 logo, and rewires the buttons, while both close states dismiss the
 * dialog. Button taps send ReconnectEvent.Reconnect back to the view model with a library profile.
 */
package hotspot

import android.content.Context
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import app.fragments.BaseDialogBindingFragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.databinding.FragmentHotspotWelcomeBinding

import kotlinx.coroutines.launch
import app.util.AppUtils.Companion.cachedSession

class HotspotWelcomeFragment : BaseDialogBindingFragment<FragmentHotspotWelcomeBinding>() {

    /**
     * Stays null until onAttach finds a cached session, and the viewModel delegate below
     * dereferences it with !!.
     */
    var viewModelFactory: ViewModelProvider.Factory? = null

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentHotspotWelcomeBinding =
        FragmentHotspotWelcomeBinding::inflate

    /**
     * Created lazily on first access, so onAttach must have set the factory before bindView runs,
     * or this throws NullPointerException.
     */
    val viewModel: HotspotWelcomeViewModel by viewModels { this.viewModelFactory!! }

    override fun bindView(binding: FragmentHotspotWelcomeBinding) {
        // Runs in the view lifecycle scope, so collection stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect { state ->
                processState(state)
            }
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // With no cached session, the factory is left unchanged.
        cachedSession?.let { viewModelFactory = it.mapProvider.get() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.ivClose.setOnClickListener { dismiss() }
        // Before the Default state the profile is the view model's (see HotspotWelcomeViewModel.profile).
        binding.dismissButton.setOnClickListener { viewModel.onEvent(ReconnectEvent.Reconnect(requireActivity(), viewModel.profile)) }
    }

    private fun processState(state: WelcomeState) {
        when(state) {
            is WelcomeState.Loading -> binding.loadingStatusView.visibility = View.VISIBLE
            is WelcomeState.Default -> {
                binding.loadingStatusView.visibility = View.GONE
                binding.tvTitle.text = state.welcomeMessageTitle
                binding.btnContinue.setOnClickListener {
                    // Reconnects with the profile carried by this Default state, not the view
                    // model's.
                    viewModel.onEvent(ReconnectEvent.Reconnect(requireActivity(), state.libraryProfile))
                }
                // Replaces the reconnect listener set in onViewCreated, so once the state is
                // loaded this button only closes the dialog.
                binding.dismissButton.setOnClickListener {
                    dismiss()
                }

                binding.tvTime.text = state.complimentaryAccess
                binding.tvDescription.text = state.complimentaryAccessRemainingTime

                if (state.logo != null) {
                    try {
                        // Invalid Base64 throws IllegalArgumentException, which is caught below,
                        // while bytes that decode but are not an image fall back to Glide's error
                        // icon.
                        val logo = Base64.decode(state.logo, Base64.DEFAULT)
                        Glide.with(binding.root.context)
                            .load(logo)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .error(R.drawable.ic_app_icon)
                            .into(binding.toolbarLogo)
                    } catch (e: java.lang.IllegalArgumentException) {
                        // Set placeholder icon
                        binding.toolbarLogo.setImageResource(R.drawable.ic_app_icon)
                    }
                }
            }
            is WelcomeState.ShowErrorMessage -> {
                binding.loadingStatusView.visibility = View.GONE
                binding.tvDescription.text = state.message
            }
            WelcomeState.Close -> {
                dismiss()
            }

            WelcomeState.CloseWithGenericErrorMessage -> {
                dismiss()
            }
        }
    }

}
