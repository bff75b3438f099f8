/*
 * Shows the account-creation dialog, fills it from fragment arguments and a raw XML layout config,
 * and closes it with a result once registration ends. onAttach pulls the view model factory and
 * settings from the dependency component, and both the themed inflater and the lazily created view
 * model need them before the view exists. bindView wires the form, copies argument flags into the
 * view model and starts collecting its state; onRegistrationFinished later reads those flags to
 * pick how finishWithResult closes the dialog. This fragment is handed to the email consent dialog
 * as its ContinueListener, and onContinue closes without showing consent again.
 */
package app.account2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.accounts.registration.FieldErrors
import app.article2.ButtonClickListener
import app.article2.ViewClickListener
import app.authorization.EmailConsentFragment
import app.device.AppConfig
import app.device.ReaderSettings
import app.di4.ComponentHolder
import app.di5.AppContainer
import app.fragments.BaseDialogBindingFragment
import app.navigation2.Navigator2
import app.registration.RegistrationConfigLoader
import app.repository.DispatchingFunction
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.accounts.databinding.CreateAccountBinding
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import app.arguments.hide
import app.arguments.show
import kotlinx.coroutines.launch
import logging.Logger
import org.w3c.dom.Element
import theme.ThemeAttrResolver
import theme.ThemedContext
import app.util.DateFormats
import xml.XmlElementItem

class RegistrationFragment : BaseDialogBindingFragment<CreateAccountBinding>(),
  EmailConsentFragment.ContinueListener {

  /**
   * Set in onAttach; viewModels reads it only when viewModel is first used, so viewModel must not
   * be touched before attach.
   */
  lateinit var viewModelFactory: ViewModelProvider.Factory

  lateinit var userSettings: ReaderSettings

  lateinit var appConfig: AppConfig

  /**
   * Maps view ids to the XML elements from registration_config_base; it is reset to empty on every
   * bindView and then filled by the parsing loop.
   */
  lateinit var extraLayouts: SparseArray<XmlElementItem>
  val deepLinkHolder = FieldErrors()

  val viewModel: RegistrationViewModel by viewModels { viewModelFactory }

  override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> CreateAccountBinding
    get() = CreateAccountBinding::inflate

  override fun bindView(binding: CreateAccountBinding) {
    extraLayouts = SparseArray()

    // Without sign-up offered (sdkModeOptions.isEnabled) the dialog is cancelled and none of this view setup runs. The
    // screen-start logging and argument reading below still run in both cases.
    if (!viewModel.appConfiguration.sdkModeOptions.isEnabled) {
      dismissWithCancel()
    } else {
      viewModel.analyticsService.logScreenView()
      val layoutContainer = binding.layoutContainer
      val title = layoutContainer.findViewById<View>(R.id.dialog_title)
      title.hide()
      // This runs before the arguments further down assign hasError, so it reads show_skip_button
      // directly and falls back to the value the view model already holds.
      if (arguments?.getBoolean("show_skip_button", false) ?: viewModel.hasError) {
        val editTv = layoutContainer.findViewById<TextView>(R.id.dialog_confirm)
        editTv.text = layoutContainer.resources.getText(R.string.onboarding_authorization_skip)
        val layoutParams = editTv.layoutParams
        if (layoutParams is LinearLayout.LayoutParams) {
          // -1 is MATCH_PARENT, so the skip button takes the full row width and its text sits at
          // the end; other layout param types are left as they are.
          layoutParams.width = -1
          editTv.layoutParams = layoutParams
          editTv.gravity = Gravity.END
        }
        editTv.setOnClickListener(ButtonClickListener(5, this))
      }

      // The close button is hidden and the back arrow is shown in its place, each only if the
      // layout has it; clicks on the back arrow go to this fragment.
      layoutContainer.findViewById<ImageButton?>(R.id.dialog_close)?.visibility = View.GONE
      layoutContainer.findViewById<ImageView?>(R.id.dialog_back)?.apply {
        setImageResource(R.drawable.ic_arrow_back_white_24dp)
        show()
        setOnClickListener(ViewClickListener(8, this@RegistrationFragment))
      }

      binding.createAccountView.listener = RegistrationFormListener(this)
      val extras = extraLayouts
      try {
        // Each node of the parsed config must be an Element; its layout_id attribute names an id
        // resource, and that resource's integer id becomes the key, so a later element resolving
        // to the same id replaces the earlier one.
        RegistrationConfigLoader.parseConfig(R.raw.registration_config_base).let {
          repeat(it.length) { index ->
            val element = it.item(index) as Element
            extras.put(
              DateFormats.getResourceId(
                AppContainer.getInstance().appContext,
                "id",
                element.getAttribute("layout_id")
              ),
              XmlElementItem(element)
            )
          }
        }
      } catch (e: Exception) {
        // Any failure in parsing, the cast or the id lookup ends the loop early; entries already
        // put stay in extraLayouts and the screen goes on without the rest.
        val logger = Logger.Companion
        logger.logError("RegistrationActivity")
        logger.logWarning("no extra registration config")
        Logger.logException(e)
      }

      val arguments2 = arguments

      // When authorized_on_other_host is set, an alert shows authorized_at formatted with
      // preferred_service, and closing the dialog is given as the alert's action.
      if (arguments2 != null && arguments2.getBoolean("authorized_on_other_host", false)) {
        val appService = arguments?.getString("preferred_service")
        showAlert(
          "",
          getString(R.string.authorized_at, appService),
          Runnable { closeDialog() }
        )
      }
      // Focus goes to the email field if the form has one.
      val fieldData = binding.createAccountView.findViewById<View?>(R.id.user_email)
      fieldData?.requestFocus()
    }

    viewModel.analyticsService.logScreenStart()
    val arguments = arguments
    if (arguments != null) {
      val userError = arguments.getBoolean("return_to_payment", false)
      val returnToPayment = arguments.getBoolean("navigate_to_trial_dialog", false)
      val returningToPayment = arguments.getBoolean("show_skip_button", false)
      // requestForResult defaults to 0 when absent; only 20004 sets done, so 20004 gives done =
      // true and 0 or any other code gives false.
      val nextAction = arguments.getInt("requestForResult", 0)
      // Each flag comes from a differently named key: show_skip_button goes to hasError,
      // navigate_to_trial_dialog to waitingForResponse, return_to_payment to sentRequest. Without
      // arguments the view model keeps its current values.
      val hasError = viewModel
      hasError.hasError = returningToPayment
      hasError.waitingForResponse = returnToPayment
      hasError.sentRequest = userError
      hasError.done = nextAction == 20004

    }

    val owner = viewLifecycleOwner
    owner.lifecycleScope.launch {
      // repeatOnLifecycle restarts the collection each time the view reaches STARTED and cancels
      // it on stop; the launch is scoped to the view lifecycle, so it ends when the view is
      // destroyed.
      owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        viewModel.state.collect { state ->
          when (state) {
            RegistrationState.Idle -> Unit
            is RegistrationState.Failure -> Unit
          }
        }
      }
    }
    // The registration's outcome (signing the new user in, or its error) is handled while resumed.
    @Suppress("UNCHECKED_CAST")
    owner.lifecycleScope.launch { collectWhenResumed(owner, viewModel.state as kotlinx.coroutines.flow.StateFlow<RegistrationState>, this@RegistrationFragment) }
  }

  /**
   * On RESULT_OK the intent carries the latest service under extra_created_service; any other code
   * sends an empty intent and never opens email consent, whatever showEmailConsent says.
   */
  fun finishWithResult(resultCode: Int, showEmailConsent: Boolean) {
    val isOk = resultCode == Activity.RESULT_OK
    val intent = Intent().apply {
      if (isOk) {
        putExtra("extra_created_service", viewModel.serviceManager.getLatestService())
      }
    }
    // The router is looked up before dismissing: a dismissed dialog has no parent.
    val router = findParentRouter()
    dismissWithResult(resultCode, intent)
    if (showEmailConsent && isOk) {
      app.di5.AppContainer.instance.navigationController.showEmailConsentDialog(router, this)
    }
  }

  fun onRegistrationFinished(success: Boolean, showEmailConsent: Boolean) {
    // Read before dismissing; a non-null value sends the flow down the fourth branch below when no
    // earlier flag matches.
    val getIssuesResponse = arguments?.getParcelable<GetIssuesResponse>("get_issues_result")
    dismissProgress()
    toggleKeyboard(null, false)
    // The success flag is posted as the registration fragment result on the parent router; with no
    // parent router nothing is posted.
    findParentRouter()?.setFragmentResult(
      "registration",
      bundleOf("registration_result" to success)
    )

    val result = if (success) Activity.RESULT_OK else Activity.RESULT_CANCELED
    // The first true branch wins, in this order. Example: with waitingForResponse and done both
    // set, the action is reset to Initial and consent may still show, because the done branch that
    // forces false is never reached. Only when no flag is set and no issues result was passed does
    // AccountCreatedTask run on the UI thread instead of closing here.
    when {
      viewModel.waitingForResponse -> {
        viewModel.setAction(RegistrationDataEvent.Initial)
        finishWithResult(result, showEmailConsent)
      }
      viewModel.sentRequest -> {
        finishWithResult(result, showEmailConsent)
      }
      viewModel.done -> {
        finishWithResult(result, false)
      }
      getIssuesResponse != null || viewModel.hasError -> {
        finishWithResult(result, showEmailConsent)
      }
      else -> {
        requireActivity().runOnUiThread(AccountCreatedTask(this, success))
      }
    }
  }

  fun openLandingPage() {
    // The root router is looked up from the activity before finishWithResult dismisses the dialog;
    // if none is found, only the finish happens.
    val rootRouter = Navigator2.HostLookup.findRootRouter(activity)
    finishWithResult(Activity.RESULT_OK, true)
    rootRouter?.let { router ->
      val deepLinkItem = viewModel.userSettings.getStartDeepLinkItem()
      // The news feed fragment opens only if the landing tab experiment is listed and the start
      // deep link is a Newsfeed item; otherwise My Publications opens on the root router.
      if (viewModel.userSettings.experimentStates
          .contains("landing_tab_experiment_state") && (deepLinkItem is DeepLinkItem.Newsfeed)
      ) {
        val fragmentFactory = AppContainer.getInstance().getNewsFeedService().fragmentFactory
        val intent = Intent()
        // A new Intent has no extras, so the factory receives null.
        val extras = intent.extras
        val createFragment = fragmentFactory.create(extras)
        RouterFragment.openFragment(
          router,
          createFragment,
          null,
          DispatchingFunction(12, null),
          2
        )
      } else {
        AppContainer
          .getInstance()
          .getNewsFeedService()
          .openMyPublications(router)
      }
    }
  }

  override fun onContinue() {
    // Passing false keeps finishWithResult from opening the consent dialog again.
    finishWithResult(Activity.RESULT_OK, false)
  }

  /**
   * Runs before onGetLayoutInflater and any use of viewModel; both read the lateinit fields set
   * here and would throw if reached first.
   */
  override fun onAttach(context: Context) {
    super.onAttach(context)
    val component = ComponentHolder.component
    viewModelFactory = component.bookmarksProvider.get()
    val graph = component.getGraph()
    userSettings = graph.getSessionInfo()
    appConfig = graph.getAppConfiguration()
  }

  override fun onCreateView(
    layoutInflater: LayoutInflater,
    root: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val context = getContext()
    // The theme's authorizationSocialBg drawable is resolved with the gradient as its fallback,
    // and the gradient is used directly when there is no context.
    val backgroundResId = if (context != null) {
      ThemeAttrResolver.resolve(context, R.attr.authorizationSocialBg, R.drawable.gradient_background)
    } else null
    val dialog = getDialog()
    val window = dialog?.getWindow()
    // A fragment shown without a dialog has no window, and then no background is set.
    window?.setBackgroundDrawableResource(backgroundResId ?: R.drawable.gradient_background)
    return super.onCreateView(layoutInflater, root, savedInstanceState)
  }

  override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
    val layoutInflater = super.onGetLayoutInflater(savedInstanceState)
    // E-ink mode picks its own theme; the returned inflater uses a context wrapped in that theme,
    // so every view this fragment inflates gets it.
    val themeResId = if (userSettings.isEinkMode()) {
      R.style.Theme_Pressreader_Eink
    } else {
      R.style.Theme_Pressreader
    }
    return layoutInflater.cloneInContext(ThemedContext(requireContext(), themeResId))
  }
}
