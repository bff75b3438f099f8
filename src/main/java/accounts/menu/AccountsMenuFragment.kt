/*
 * Shows the account list in a RecyclerView, driven by AccountsMenuViewModel. onAttach must run
 * before bindView, because it sets the factory that viewModel reads lazily and creates the adapter
 * that bindView uses. bindView makes the fragment the presenter of the adapter's three delegates
 * and feeds view model state into the list. It then starts a separate collector for one-off
 * effects and posts an initial load. onDestroyView detaches the adapter from the view.
 */
package accounts.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DividerItemDecoration
import app.di4.ComponentHolder
import app.fragments.BaseBindingFragment
import com.evsanor.pressreader.android.accounts.databinding.FragmentAccountsMenuBinding
import com.evsanor.pressreader.android.core.Service
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import listadapters.AccountActionDelegate
import listadapters.AccountBannerDelegate
import listadapters.AccountItemDelegate
import listadapters.AccountListAdapter

class AccountsMenuFragment : BaseBindingFragment<FragmentAccountsMenuBinding>() {

    /**
     * Lateinit; it is assigned in onAttach, and the viewModel delegate reads it on first access.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory

    val viewModel: AccountsMenuViewModel by viewModels { viewModelProvider }

    /**
     * Passed as the loaded flag to setServiceLoaded on every refresh.
     */
    var compactMode: Boolean = false

    lateinit var accountsMenuAdapter: AccountListAdapter

    interface AccountsMenuHost {
        fun refreshAccounts()
        fun showLoading()
        fun getSelectedService(): Service?
        fun setSelectedService(service: Service)
    }

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentAccountsMenuBinding
        get() = FragmentAccountsMenuBinding::inflate

    override fun bindView(binding: FragmentAccountsMenuBinding) {

        accountsMenuAdapter.bannerDelegate.presenter = this
        accountsMenuAdapter.actionDelegate.presenter = this
        accountsMenuAdapter.accountDelegate.presenter = this

        val rvAccounts = this.binding.rvAccounts
        rvAccounts.addItemDecoration(
            DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        )
        rvAccounts.adapter = accountsMenuAdapter

        val viewModel = viewModel

        val stateOwner = viewLifecycleOwner
        stateOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least RESUMED and restarts on each resume.
            // States other than Loaded are ignored, so the last submitted list stays in place.
            stateOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.state.collectLatest { state ->
                    if (state is AccountsMenuState.Loaded) {
                        accountsMenuAdapter
                            .submitList(
                                state.accounts
                            )
                    }
                }
            }
        }

        val eventOwner = viewLifecycleOwner
        eventOwner.lifecycleScope.launch {
            // Effects from effectFlow go through their own collector, tied to the same view
            // lifecycle, with this fragment as its target.
            AccountsMenuEventCollector(
                lifecycleOwner = eventOwner,
                flow = viewModel.effectFlow,
                menuFragment = this@AccountsMenuFragment
            ).collect()
        }
        postRefreshEvent(
            iaUserRegistered = true
        )
    }

    /**
     * The loaded flag is set from compactMode before the Load action is dispatched.
     */
    fun postRefreshEvent(
        iaUserRegistered: Boolean,
    ) {
        viewModel.setServiceLoaded(
            loaded = compactMode,
        )
        viewModel.dispatchAction(
            action = AccountsMenuViewEvent.Load(
                iaUserRegistered,
            )
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        viewModelProvider = ComponentHolder.component.viewModelFactoryProvider.get()

        accountsMenuAdapter = AccountListAdapter(
            bannerDelegate = AccountBannerDelegate(),
            actionDelegate = AccountActionDelegate(),
            accountDelegate = AccountItemDelegate(),
        )
    }

    override fun onDestroyView() {
        // The adapter belongs to the fragment and outlives the view, so it is detached here before
        // the view is torn down.
        binding.rvAccounts.adapter = null
        super.onDestroyView()
    }

}
