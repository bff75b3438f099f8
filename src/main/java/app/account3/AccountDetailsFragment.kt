/*
 * Shows the account details screen and turns each tap into an AccountAction that goes to the view
 * model through sendAction. onAttach takes a view-model factory, an account router and a profile
 * repository from ComponentHolder. bindView then finds the service named by the "service_id"
 * argument, fills the view-model state from that service and the app configuration, and asks for
 * an account refresh. It also starts two coroutines on the view lifecycle: one draws the state and
 * one handles one-shot effects. onStart, some activity results and a fragment result under
 * "account_update_key" each prompt the view model again, so onAttach must run before bindView,
 * since the lazy viewModel needs the lateinit factory.
 */
package app.account3

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.landalix.ProfileRepository
import app.di4.ComponentHolder
import accounts.menu.AccountsMenuFragment
import app.accounts.router.AccountRouter
import app.arguments.hide
import app.arguments.show
import auth.AuthProvider
import app.avatar.AvatarPicker
import app.fragments.BaseBindingFragment
import app.fragments.Controllers
import app.navigation2.NavigationBar
import app.ui2.NetworkUtils
import app.text.util.isNotNullOrEmpty
import app.web.AvatarHost
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.accounts.databinding.AccountDetailsBinding
import com.evsanor.pressreader.android.accounts.databinding.InfoRowBinding
import com.evsanor.pressreader.android.accounts.payment.view.SettingsPropertyView
import com.evsanor.pressreader.android.core.Service
import kotlinx.coroutines.launch

class AccountDetailsFragment : BaseBindingFragment<AccountDetailsBinding>(), AvatarHost {

    companion object {
        /**
         * Builds and shows a bottom sheet of actions for one linked social provider; each button
         * sends a SocialAction through the fragment and then dismisses the sheet. The manage row
         * needs both a non-empty manageUrl and a non-empty manageLabel, so manageUrl "" hides it
         * even when a label is given. The reconnect row appears only when enableReconnect is true.
         * Click listeners are set on every button, shown or hidden.
         */
        fun showSocialLinkDialog(
            fragment: AccountDetailsFragment,
            authProvider: AuthProvider,
            manageLabel: String? = null,
            manageUrl: String? = null,
            enableReconnect: Boolean = false
        ) {
            val context = fragment.requireContext()
            // The manage entry is only offered when there is somewhere to go
            val label = if (!manageUrl.isNullOrEmpty()) manageLabel else null
            val sheet = ContextBottomSheet(context)
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_account_details_link_social, null)
            val unlinkButton = view.findViewById<TextView>(R.id.unlinkTextView)
            unlinkButton.setOnClickListener {
                fragment.sendAction(AccountAction.SocialAction(LinkSocialPlugin.Request.Unlink(authProvider)))
                sheet.dismiss()
            }

            val manageButton = view.findViewById<TextView>(R.id.manageTextView)
            if (!label.isNullOrEmpty()) {
                manageButton.show()
                manageButton.text = label
                // The divider is only ever made visible here and is never hidden in the else
                // branch, so its hidden state comes from the layout itself.
                view.findViewById<View>(R.id.manageDivider).show()
            } else {
                manageButton.hide()
            }
            manageButton.setOnClickListener {
                fragment.sendAction(AccountAction.SocialAction(LinkSocialPlugin.Request.Manage(authProvider)))
                sheet.dismiss()
            }

            val reconnectButton = view.findViewById<TextView>(R.id.reconnectTextView)
            if (enableReconnect) {
                reconnectButton.show()
                view.findViewById<View>(R.id.reconnectDivider).show()
            } else {
                reconnectButton.hide()
            }
            reconnectButton.setOnClickListener {
                fragment.sendAction(AccountAction.SocialAction(LinkSocialPlugin.Request.Reconnect))
                sheet.dismiss()
            }

            sheet.setContentView(view)
            sheet.show()
        }
    }

    /**
     * These three are filled in onAttach; reading any of them before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var accountRouter: AccountRouter
    lateinit var accountRepository: ProfileRepository

    /** The profile repository under the name the avatar picker is built with. */
    val userProfileRepository: ProfileRepository get() = accountRepository
    /**
     * Created on first access from viewModelFactory, so nothing may touch viewModel before
     * onAttach has run.
     */
    private val viewModel: AccountViewModel by viewModels { viewModelFactory }
    /**
     * When set, it gets the first chance at every RESULT_OK activity result, ahead of the
     * request-code checks in onActivityResult.
     */
    var activityResultDelegate: AvatarPicker? = null

    /** Maps the user's bundle products into the purchased-products rows. */
    val subscriptionMapper: purchase.ui.PurchaseBundleMapper by lazy { purchase.ui.PurchaseBundleMapper(requireContext()) }

    /** The accounts screen hosting this one (it refreshes the account list and shows loading). */
    val accountsController: accounts.menu.AccountsMenuFragment.AccountsMenuHost?
        get() = generateSequence(parentFragment) { it.parentFragment }
            .filterIsInstance<accounts.menu.AccountsMenuFragment.AccountsMenuHost>()
            .firstOrNull()

    /**
     * Hands back one shared inflater instance instead of building a new one for each inflate.
     */
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> AccountDetailsBinding
        get() = AccountDetailsInflater.INSTANCE

    override fun bindView(binding: AccountDetailsBinding) {
        // Bundle.getLong gives 0 for a missing key, so providerId is null only when the fragment
        // has no arguments at all.
        val providerId = arguments?.getLong("service_id")
        val needShowAvatar = arguments?.getBoolean("need_show_avatar") ?: false
        val needShowToolbar = arguments?.getBoolean("hide_toolbar") ?: false

        viewModel.service = viewModel.serviceManager.findService(providerId)
        // The block runs with the current state as receiver, and copy keeps every field that is
        // not named here.
        viewModel.updateState {
            copy(
                needShowAvatar = needShowAvatar,
                service = this@AccountDetailsFragment.viewModel.service,
                needShowToolbar = needShowToolbar,
                isUserSignedIn = this@AccountDetailsFragment.viewModel.service != null && this@AccountDetailsFragment.viewModel.service?.isDeviceAccount?.not() == true,
                isDeleteAccountAvailable = with(this@AccountDetailsFragment.viewModel.appConfiguration.featureFlags) {
                    // Delete is offered only when its feature flag is on, the three other sign-in
                    // or register flags are all off, the service exists with flag true and is not
                    // a device account, and the network is connected at the moment of binding.
                    // Connectivity is not checked again here afterwards.
                    isDeleteAccountAvailable && !isPianoSigninEnabled && !isGigyaEnabled && !isHideRegister && this@AccountDetailsFragment.viewModel.service != null && this@AccountDetailsFragment.viewModel.service?.flag == true && this@AccountDetailsFragment.viewModel.service?.isDeviceAccount?.not() == true && NetworkUtils.isConnected()
                },
                isChangePasswordEnabled = this@AccountDetailsFragment.viewModel.appConfiguration.oemBuildParams.isChangePasswordEnabled,
                isSingleTitleMode = this@AccountDetailsFragment.viewModel.appConfiguration.oemBuildParams.singleTitleMode,
                isServiceReachable = this@AccountDetailsFragment.viewModel.service != null && (this@AccountDetailsFragment.viewModel.service?.offline == true && ((this@AccountDetailsFragment.viewModel.service?.optedOut == true) || this@AccountDetailsFragment.viewModel.serviceReachability.isCachedService(
                    this@AccountDetailsFragment.viewModel.service
                ))),
                isServiceOptOut = this@AccountDetailsFragment.viewModel.service != null && this@AccountDetailsFragment.viewModel.service?.optedOut == true,
                needShowSubscription = with(this@AccountDetailsFragment.viewModel.appConfiguration) { !appMode.isOem && (featureFlags.enableDirectPayment || featureFlags.googlePlayIapEnabled) },
                isEmailBlockVisible = !this@AccountDetailsFragment.viewModel.appConfiguration.appMode.isOem,
                isNewsDigestVisible = !this@AccountDetailsFragment.viewModel.appConfiguration.appMode.isOem,
                isOffersAndPromotionsVisible = !this@AccountDetailsFragment.viewModel.appConfiguration.appMode.isOem,
                isExternalAuthorizationEnabled = with(this@AccountDetailsFragment.viewModel) {
                    // In OEM mode this is true when social sign-in is on with exactly one
                    // configured provider and that provider is enabled, or when an auth0 client id
                    // is set, or when either of the two other sign-in flags is on. The size check
                    // runs first, so with zero providers first() is never reached. Outside OEM
                    // mode it is false.
                    if (appConfiguration.appMode.isOem) {
                        appConfiguration.featureFlags.run {
                            isSocialSigninEnabled && clientConfigRepository.signInProviders.values.size == 1 && clientConfigRepository.signInProviders.values.first().isEnabled
                        } || with(appConfiguration) {
                            oemBuildParams.auth0ClientId.isNotEmpty() || featureFlags.isPianoSigninEnabled || featureFlags.isGigyaEnabled
                        }
                    } else {
                        false
                    }
                }
            )
        }

        // Runs after the state has been filled, so the refresh starts from the service just
        // resolved.
        viewModel.refreshAccount()

        with(binding) {
            toolbar.setNavigationOnClickListener { parentFragmentManager.popBackStack() }
            toolbar.setNavigationOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
            deleteAccountBlock.setOnClickListener { sendAction(AccountAction.DeleteAccountAction) }
            avatar.setOnClickListener { view -> sendAction(AccountAction.PhotoControllerShowAction) }
            btnTakePhoto.setOnClickListener { view -> sendAction(AccountAction.PhotoControllerShowAction) }
            signOutBlock.setOnClickListener { view -> sendAction(AccountAction.SignOutAction) }
            autodeliveryActionView.setOnClickListener { view ->
                sendAction(
                    AccountAction.AutoDeliveryControllerAction
                )
            }
            deviceManagementActionView.setOnClickListener { view ->
                sendAction(
                    AccountAction.DeviceManagementAction
                )
            }
            offlineBlock.setOnClickListener { view ->
                sendAction(
                    AccountAction.ToggleOfflineAction
                )
            }
        }

        val stateOwner = viewLifecycleOwner
        // Both collectors run in the view lifecycle scope, so they are cancelled when the view is
        // destroyed and started again on the next bindView.
        stateOwner.lifecycleScope.launch {
            AccountDetailsCollector(stateOwner, viewModel.state, this@AccountDetailsFragment).collect()
        }

        val effectOwner = viewLifecycleOwner
        effectOwner.lifecycleScope.launch {
            ViewModelCollector(effectOwner, viewModel.effectFlow, this@AccountDetailsFragment).collect()
        }
        // Marks the accounts button as the selected one in the navigation bar while this screen is
        // bound.
        Controllers.getNavBarController().setSelectedButton(this, NavigationBar.ButtonName.ACCOUNTS)

        val activityRouter = findActivityRouter()
        // The listener is registered through the router fragment found by findActivityRouter, not
        // through this fragment. If no router is found, nothing is registered and results under
        // this key do not reach this screen.
        activityRouter?.setFragmentResultListener("account_update_key") { _, _ ->
            viewModel.refreshAccount()
        }
    }

    /**
     * The dependencies are set here, before bindView, because the lazy viewModel and the router
     * are read there.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        ComponentHolder.component.let {
            viewModelFactory = it.bookmarksProvider.get()
            accountRouter = AccountRouter(it.graph.navigator())
            accountRepository = it.promoProvider.get()
        }
    }

    override fun onStart() {
        super.onStart()
        // Sent on every start, including a return from the background, not just the first one.
        sendAction(AccountAction.ContinueAction)
    }

    /**
     * Reads binding, so it is only valid while the view exists.
     */
    override fun getAvatarView(): ImageView = binding.avatar

    /**
     * Inflates one label/value row and appends it to container. The value view is hidden when
     * value is empty, while the label stays visible. Returns the row's root so callers can change
     * or remove it later.
     */
    fun addInfoRow(container: LinearLayout, label: String, value: String): LinearLayout {
        val inflate = InfoRowBinding.inflate(LayoutInflater.from(context))
        inflate.label.text = label
        inflate.value.apply {
            text = value
            visibility = if (value.isNotEmpty()) View.VISIBLE else View.GONE
        }
        container.addView(inflate.root)
        return inflate.root
    }

    /**
     * Scans the root router's fragments in order and returns the first AccountsMenuHost. The
     * result is null when there is no root router or when no fragment matches; both returns leave
     * the whole function, not just the let block.
     */
    fun findChildAccountFragment(): AccountsMenuFragment.AccountsMenuHost? {
        return findRootRouter()?.let { router ->
            for (fragment in router.getFragments()) {
                if (fragment is AccountsMenuFragment.AccountsMenuHost) {
                    return fragment
                }
            }
            return null
        }
    }

    /**
     * The single way actions reach the view model; the sheet buttons, the click listeners and
     * onActivityResult all go through here.
     */
    fun sendAction(action: AccountAction) {
        viewModel.handleEvent(action)
    }

    /** The name the config callback (CachedConfigCallback kind) sends an action by. */
    fun handleAction(action: AccountAction) = sendAction(action)

    fun addServiceProperty(service: Service?) {
        // Adds a row only while the container has at most one child. With one child, a call adds a
        // second, and every later call returns early, so repeated renders do not stack rows.
        if (binding.infoContainer.childCount > 1) {
            return
        }

        SettingsPropertyView(requireContext()).also {
            it.name.text = getString(R.string.account_service_name)
            // A null service leaves the value text null.
            it.value.text = service?.displayName
            binding.infoContainer.addView(it)
        }
    }

    interface RefreshListener {
        fun onRefresh()
    }

    /**
     * Results other than RESULT_OK are ignored. The avatar picker is tried first, and if it
     * reports the result as handled, nothing else happens.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            this.activityResultDelegate?.let {
                if (it.onActivityResult(requestCode, data)) {
                    return
                }
            }
            // For either of these two request codes the flow is resumed with ContinueAction; any
            // other code is dropped.
            if (requestCode == 2000
                || requestCode == 20002
            ) {
                sendAction(AccountAction.ContinueAction)
            }
        }
    }
}
