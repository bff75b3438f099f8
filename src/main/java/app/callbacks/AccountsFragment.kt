/*
 * Hosts the accounts screen as either one pane or a menu pane plus a detail pane, depending on
 * whether the layout has a menu container. bindView picks the router fragments, makes sure an
 * AccountsMenuFragment is the primary root, and forwards a one-shot service_id argument as a
 * selection route. It then collects the view model's routes while resumed and turns each one into
 * router navigation, dialogs or progress. Host callbacks go back to the view model as
 * AccountEvents. Back-stack listeners added in bindView and removed in onDestroyView keep the
 * toolbar and accessibility focus in step with the top fragment.
 */
package app.callbacks

import accounts.menu.AccountsMenuFragment
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBinding
import app.account3.AccountDetailsFragment
import app.di4.ComponentHolder
import app.download2.FragmentLifecycleCallbacks
import app.fragments.BaseBindingFragment
import app.fragments.ControllerFragment
import app.insets.installBottomInsets
import app.callbacks6.ViewUtils
import app.navigation2.NavigationBar
import accessibility.focus.FocusBlocker
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.accounts.databinding.AccountsBinding
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.Service
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class AccountsFragment :
    BaseBindingFragment<AccountsBinding>(),
    AccountsMenuFragment.AccountsMenuHost,
    AccountDetailsFragment.RefreshListener {

    override val dialogTitle: String get() = getString(R.string.my_account)

    internal val viewModel: AccountViewModel by viewModels { viewModelFactory }
    val focusHelper = FocusBlocker()
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> AccountsBinding
        get() = AccountsBinding::inflate

    lateinit var viewModelFactory: ViewModelProvider.Factory
    var contentFragment: AccountsMenuFragment? = null
    var isSinglePane = false
    var primaryRouter: RouterFragment? = null
    var secondaryRouter: RouterFragment? = null

    /**
     * The detail router wins whenever it holds any fragment. Otherwise the primary router's top is
     * used, or null if both are empty. For example, in two-pane mode with an empty detail router
     * and only the menu in the primary router, this returns the menu's controller.
     */
    val activeContent: ControllerFragment?
        get() = when {
            (secondaryRouter?.fragmentCount ?: 0) > 0 -> secondaryRouter?.topRouterFragment
            primaryRouter?.hasFragments() == true -> primaryRouter?.topRouterFragment
            else -> null
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Assigned here because the viewModels delegate reads this factory the first time
        // viewModel is accessed, which happens in bindView after attach.
        viewModelFactory = ComponentHolder.component.bookmarksProvider.get()
    }

    val viewBinding: AccountsBinding get() = binding

    override fun bindView(viewBinding: AccountsBinding) {
        viewBinding as AccountsBinding
        with(this.viewBinding.toolbar) {
            setTitle(R.string.my_account)
            setNavigationOnClickListener {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }
        val binding = this.viewBinding
        // Single-pane is decided by the layout alone: a layout without the fragmentMenu container
        // puts everything in fragmentContainer.
        isSinglePane = binding.fragmentMenu == null

        with(binding) {
            if (isSinglePane) {
                primaryRouter = fragmentContainer.getFragment()
            } else {
                primaryRouter = fragmentMenu?.getFragment()
                secondaryRouter = fragmentContainer.getFragment()
                secondaryRouter?.fragments2?.apply {
                    if (isEmpty()) return@apply
                    // If the detail container holds a menu fragment, its back stack is dropped and
                    // the selected service is cleared. This leaves the menu only in the primary
                    // router.
                    if (any { it is AccountsMenuFragment }) {
                        secondaryRouter?.clearBackStack()
                        sendAction(AccountEvent.ClearService)
                    }
                }
            }
        }

        // An existing menu at index 0 of the primary router is reused. The cast yields null if
        // something else sits there, which leads to a fresh menu below.
        if (primaryRouter?.hasFragments() == true) {
            contentFragment = primaryRouter?.fragments2?.getOrNull(0) as? AccountsMenuFragment
        }

        if (contentFragment == null) {
            contentFragment = AccountsMenuFragment()
            primaryRouter?.resetToFragment(contentFragment!!)
            // compactMode is set only on a newly created menu, not on a reused one.
            contentFragment?.compactMode = isSinglePane
        }
        with(viewModel) {
            arguments?.run {
                // A missing key reads as 0L. The key is removed so that a later bindView on the
                // same arguments does not select the service again.
                val serviceId = getLong("service_id")
                remove("service_id")
                serviceStore.getServiceById(serviceId)?.let {
                    sendRoute(ViewAction.OnServiceSelected(it))
                }
            }
        }

        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below RESUMED and restarts on the next resume.
            // Routes are handled only while the screen is in front.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.routeFlow.collectLatest { route ->
                    when (route) {
                        is ViewAction.OnServiceSelected -> {
                            setSelectedService(route.service)
                        }
                        ViewAction.Reload -> {
                            onRefresh()
                        }
                        is ViewAction.ReloadMenu -> {
                            contentFragment?.postRefreshEvent(false)
                        }
                        is ViewAction.OnDetailsOpen -> {
                            val serviceId = route.serviceId
                            val detailsFragment = AccountDetailsFragment().apply {
                                arguments = bundleOf(
                                    "service_id" to serviceId,
                                    "need_show_avatar" to true,
                                    "hide_toolbar" to true
                                )
                            }
                            // In single-pane mode the details are pushed over the menu, so back
                            // returns to it. In two-pane mode the detail router is reset, so only
                            // one details screen is kept.
                            if (isSinglePane) {
                                primaryRouter?.pushFragment(detailsFragment)
                            } else {
                                secondaryRouter?.resetToFragment(detailsFragment)
                            }
                        }
                        ViewAction.OnAccountDelete -> {
                            activity?.run {
                                // Only the positive button sends DeleteAccountConfirm. The
                                // negative button just dismisses the dialog.
                                val dialog = AlertDialog.Builder(this, R.style.Theme_Pressreader_Info_Dialog_Alert)
                                dialog.setTitle(R.string.delete_account_confirmation_title)
                                    .setMessage(R.string.delete_account_confirmation_body)
                                    .setPositiveButton(R.string.btn_yes) { _, _ -> sendAction(AccountEvent.DeleteAccountConfirm) }
                                    .setNegativeButton(R.string.btn_no) { _, _ -> }
                                    .show()
                            }
                        }
                        is ViewAction.LoadingEffect -> {
                            if (route.isLoading) showProgressDialog() else dismissProgress()
                        }
                        ViewAction.OpenLocalStore -> {
                            // openLocalStore gets the nullable context as it is at the moment the
                            // route is handled.
                            navigationController2.openLocalStore(context)
                        }
                    }
                }
            }
        }

        updateToolbar()
        primaryRouter?.apply {
            // Both routers share one callback object, and its handlers check by identity which
            // router fired.
            addBackStackListener(routerCallbacks)
        }
        secondaryRouter?.apply {
            addBackStackListener(routerCallbacks)
        }
    }

    /**
     * Every host callback and route reaction reaches the view model through this single dispatch.
     */
    fun sendAction(action: AccountEvent) {
        viewModel.dispatchAction(action)
    }

    /**
     * These host callbacks map to events exactly as written: refreshAccounts dispatches
     * DeleteAccount and showLoading dispatches Deauthorize.
     */
    override fun refreshAccounts() {
        sendAction(AccountEvent.DeleteAccount)
    }

    override fun showLoading() {
        sendAction(AccountEvent.Deauthorize)
    }

    /**
     * Read straight from the view model, so it reflects the last OnServiceSelected event it
     * processed.
     */
    override fun getSelectedService(): Service? = viewModel.selectedService

    override fun setSelectedService(service: Service) {
            sendAction(AccountEvent.OnServiceSelected(service))
        }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result goes to the visible controller first, then to the view model as an event
        // carrying the same three values.
        activeContent?.onActivityResult(requestCode, resultCode, data)
        sendAction(AccountEvent.OnActivityResult(requestCode, resultCode, data))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The views that were blocked for focus belong to the destroyed view, so every block is
        // undone here. Both listeners added in bindView are removed as well.
        focusHelper.restoreAll()
        primaryRouter?.removeBackStackListener(routerCallbacks)
        secondaryRouter?.removeBackStackListener(routerCallbacks)
    }

    /**
     * The created, attached and started hooks all run the same refresh, but only for this screen's
     * two routers. Fragments from any other router are ignored.
     */
    val routerCallbacks = FragmentLifecycleCallbacks().apply {
        onCreatedAction = { routerFragment, _ ->
            if (routerFragment === primaryRouter || routerFragment === secondaryRouter) {
                updateAccessibilityFocus(routerFragment)
                updateToolbar()
            }
        }
        onAttachedAction = { routerFragment, _, _ ->
            if (routerFragment === primaryRouter || routerFragment === secondaryRouter) {
                updateAccessibilityFocus(routerFragment)
                updateToolbar()
            }
        }
        onStartedAction = { routerFragment, _ ->
            if (routerFragment === primaryRouter || routerFragment === secondaryRouter) {
                updateAccessibilityFocus(routerFragment)
                updateToolbar()
            }
        }
    }

    // Only the topmost fragment that has a view stays reachable for focus; the ones below are blocked.
    fun updateAccessibilityFocus(router: RouterFragment?) {
        // Fragments without a view are skipped entirely. For example, with fragments A, B and C
        // where only A and B have views, B is unblocked, A is blocked and C is left untouched.
        val attachedFragments = (router?.fragments2 ?: emptyList()).filter { it.view != null }
        val topFragment = attachedFragments.lastOrNull()
        for (fragment in attachedFragments) {
            val view = fragment.view ?: continue
            if (fragment === topFragment) {
                focusHelper.unblock(view)
                continue
            }
            focusHelper.block(view)
        }
    }

    fun updateToolbar() {
        // Only single-pane mode changes the toolbar after setup. In two-pane mode it keeps the
        // title and navigation set in bindView.
        if (isSinglePane) {
            with(viewBinding.toolbar) {
                // The back arrow shows once something sits above the root. With menu plus details
                // the count is 2, so the arrow shows; with the menu alone it is hidden.
                navigationIcon = if ((primaryRouter?.fragmentCount ?: 0) > 1) {
                    ResourcesCompat.getDrawable(resources, R.drawable.ic_arrow_back_white_24dp, context.theme)
                } else {
                    null
                }
                // The active controller's title is used, falling back to my_account when there is
                // no active content or it has no title.
                title = activeContent?.dialogTitle.takeIf {
                    !(!isSinglePane && secondaryRouter?.fragmentCount == 1)
                } ?: getString(R.string.my_account)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Marks the accounts button as active in the navigation bar on every resume.
        navBarController.setActiveButton(this, NavigationBar.ButtonName.ACCOUNTS)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        installBottomInsets(1, view)
    }

    override fun onRefresh() {
        // Nothing is done once the activity is gone.
        if (isActivityGone) return
        if (isSinglePane) {
            // In single-pane mode the stack is popped back to the menu before the selection is
            // cleared. The menu then refreshes with true, whereas the ReloadMenu route passes
            // false.
            primaryRouter?.popToRootFragment()
        }
        sendAction(AccountEvent.ClearService)
        contentFragment?.postRefreshEvent(true)
    }
}

/** The router's fragment count, top controller and fragments, read as properties here. */
private val RouterFragment.fragmentCount: Int get() = getFragmentCount()

private val RouterFragment.topRouterFragment: ControllerFragment? get() = getTopRouterFragment()

private val RouterFragment.fragments2: List<androidx.fragment.app.Fragment> get() = getFragments()
