/*
 * Runs the sign-in dialog. It copies the launch arguments into the view model, then shows either
 * the social/onboarding pages or the email/password form; both are held in one ViewFlipper. Form
 * input is validated and submitted after a connectivity check. Provider sign-in passes the
 * provider's auth key to a KeyAuthorization through ProviderAuthCallback, and SignInCallback maps
 * its progress onto the dialog's progress UI. finishWithResult decides the dialog's result and
 * where navigation goes next. onAttach injects the dependencies that viewModel needs, and bindView
 * assigns authorizationForm, so both must run before any other method here.
 */
package app.authorization

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.text.Spannable
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider.Factory

import auth.KeyAuthorization
import app.fragments.BaseDialogBindingFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import app.device.ReaderSettings
import databinding.AuthorizationFormBinding
import databinding.AuthorizationSocialBinding
import di.AccountsComponentHolder
import dialogs.ConnectionCheck
import dialogs.UserNotification
import auth.EmailAuthProvider
import app.arguments.hide
import app.arguments.show
import app.di5.AppContainer
import app.navigation2.Navigator2
import auth.AuthProvider
import ui.hideKeyboardOnTouchOutside
import app.insets.getTrimmedText
import widget.ClickableLinkMovementMethod
import widget.resolveAttributeResource

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The dialog listens for ContinueDialog through onContinue, which finishes with RESULT_OK.
 */
class AuthorizationFragment : BaseDialogBindingFragment<AuthorizationSocialBinding>(), ContinueDialog.Listener {

	@Inject
	lateinit var viewModelFactory: Factory

	@Inject
	lateinit var userNotification: UserNotification

	@Inject
	lateinit var userSettings: ReaderSettings

	lateinit var authRequest: KeyAuthorization

	/**
	 * Bound in bindView over the same root view as the social binding. setFormLoading, authorize
	 * and updateImeOptions read it, so calling them before bindView throws
	 * UninitializedPropertyAccessException.
	 */
	lateinit var authorizationForm: AuthorizationFormBinding

	/**
	 * Created lazily with the injected factory, so the first access has to come after onAttach.
	 */
	val viewModel: AuthorizationViewModel by viewModels {
		viewModelFactory
	}

	/**
	 * skipOnboarding sets this to true. While it is false, bindView's skip checks call
	 * skipOnboarding. It also has to be true before the toolbar skip button can appear.
	 */
	private var skipRequested = false

	companion object {
		/**
		 * The request code passed to showRegistration; onActivityResult matches on it to spot a
		 * finished sign-up.
		 */
		private const val authRequestCode = 2099

		/**
		 * The key under which onSaveInstanceState stores the id of the ViewFlipper's current
		 * child.
		 */
		private const val restoreViewStateKey = "Restore_View_State_Key"

		/**
		 * Switches the three inputs and both buttons together. While loading, the authorize
		 * button's text is cleared and the progress bar is shown. When loading ends, the sing_in
		 * text comes back and the progress bar is hidden.
		 */
		fun setFormLoading(fragment: AuthorizationFragment, isLoading: Boolean) {
			val enabled = !isLoading
			with(fragment.authorizationForm) {
				authorizationUserName.isEnabled = enabled
				authorizationPassword.isEnabled = enabled
				authorizationClientName.isEnabled = enabled
			}
			with(fragment.authorizationForm) {
				val loadingIndicator = authorizationProgressbar
				val authorizationBtnSignup = authorizationBtnSignup
				val authorizationBtnAuthorize = authorizationBtnAuthorize
				if (isLoading) {
					authorizationBtnAuthorize.text = ""
					authorizationBtnAuthorize.isEnabled = false
					authorizationBtnSignup.isEnabled = false
					loadingIndicator.show()
				} else {
					authorizationBtnAuthorize.setText(R.string.sing_in)
					authorizationBtnAuthorize.isEnabled = true
					authorizationBtnSignup.isEnabled = true
					loadingIndicator.hide()
				}
			}
		}
	}

	/**
	 * The inflater that the base dialog fragment uses to build the root binding.
	 */
	override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> AuthorizationSocialBinding
		get() = AuthorizationSocialBinding::inflate

	/**
	 * Inflates the button without attaching it (attachToRoot false), then adds it to the layout.
	 * Styling is applied only when the inflated root is a MaterialButton, but the click handler is
	 * set either way. The label is the continue_with string, a space and the provider's display
	 * name, e.g. "<continue_with> Email".
	 */
	fun addSocialButton(provider: AuthProvider, context: Context, layout: ViewGroup) {
		val v = LayoutInflater.from(context).inflate(
			R.layout.authorization_social_rect_button, layout, false
		)

		if (v is MaterialButton) {
			val resources = resources
			v.text = resources.getString(R.string.continue_with) + " " + provider.getDisplayName(context)
			v.setBackgroundColor(androidx.core.content.ContextCompat.getColor(requireContext(), provider.getBackgroundColor()))
			v.setTextColor(androidx.core.content.ContextCompat.getColor(requireContext(), provider.getTextColor()))
			v.setIcon(resources.getDrawable(provider.getIconResId(), null))
			v.contentDescription = provider.getContentDescription(context)
		}

		v.setOnClickListener {
			onProviderSelected(provider)
		}
		layout.addView(v)
	}

	/**
	 * Wires the whole dialog each time the view is bound: it copies the arguments, starts the
	 * collectors, picks the onboarding or form path and then sets up the buttons and the form
	 * fields.
	 */
	override fun bindView(binding: AuthorizationSocialBinding) {
		val rootView = binding.rootView
		rootView.hideKeyboardOnTouchOutside()
		// Resets the auth service each time the view is bound, before any new attempt starts.
		viewModel.authService.reset()
		authorizationForm = AuthorizationFormBinding.bind(binding.rootView)

		val arguments = arguments
		if (arguments != null) {
			val isSignUp = arguments.getBoolean("is_user_signing_up", false)
			val showSkipButton = arguments.getBoolean("show_skip_button", false)
			val serverUrl = arguments.getString("SERVER_URL")
			// True only for a non-null, non-empty URL.
			val hasServerUrl = !(serverUrl).isNullOrEmpty()
			// Email authorization may open when there is a server URL, the skip-to-email flag or a
			// "username" key. containsKey counts the key even when its value is null.
			val mightOpenEmailAuthorization = hasServerUrl ||
					arguments.getBoolean("is_skipping_to_email_login", false) ||
					arguments.containsKey("username")
			val openRecoveryDialog = arguments.getBoolean("recovery_password", false)
			val showOnboardingText = arguments.getBoolean("show_onboarding_text", false)
			val onboardingProvider = arguments.getString("provider")
			val navigateToTrialDialog = arguments.getBoolean("navigate_to_trial_dialog", false)
			val returnToPayment = arguments.getBoolean("return_to_payment", false)
			val emailUser = arguments.getString("username")
			val emailPass = arguments.getString("password")
			val openEmailSignUp = arguments.getBoolean("toLocalStore", false)
			val openBookmark = arguments.getBoolean("open_bookmarks", false)
			val authKey = arguments.getString("auth_key")
			val isNewUser = arguments.getBoolean("is_new_user", false)

			val requireActivity = requireActivity()
			viewModel.isSignUp = isSignUp
			viewModel.showSkipButton = showSkipButton
			viewModel.serverUrl = serverUrl
			viewModel.hasServerUrl = hasServerUrl
			viewModel.mightOpenEmailAuth = mightOpenEmailAuthorization
			viewModel.openRecoveryDialog = openRecoveryDialog
			viewModel.showOnboardingText = showOnboardingText
			viewModel.provider = onboardingProvider
			viewModel.navigateToTrialDialog = navigateToTrialDialog
			viewModel.returnToPayment = returnToPayment
			viewModel.emailUserName = emailUser
			viewModel.emailPassword = emailPass
			viewModel.openEmailSignUp = openEmailSignUp
			viewModel.openBookmark = openBookmark

			// The Start action is sent only when auto start is not disabled in the configuration.
			if (!viewModel.appConfiguration.startup.isAutoStartDisabled) {
				viewModel.handleAction(AuthorizationAction.Start)
			}

			// A ready auth key skips the form and signs in with it directly
			if (!(authKey).isNullOrEmpty()) {
				// After the isNullOrEmpty check above, this cannot fail.
				checkNotNull(authKey)
				AppContainer.getInstance().getNavigationController()
					.createKeyAuthorization(requireActivity).apply {
						progressListener = KeyAuthorizationProgressListener(viewModel)
						cancelListener = { viewModel.onKeyAuthorizationCancelled() }
						resultListener = KeyAuthorizationResultListener(viewModel, isNewUser)
						errorListener = { viewModel.onKeyAuthorizationFailed() }
						start(authKey, viewModel.userPreferences.clientName)
					}
			}
		}

		// Both collectors run in the view lifecycle's scope, so they are cancelled when the view
		// is destroyed.
		val stateFlow = viewModel.state
		val effectFlow = viewModel.effectFlow
		val stateOwner = viewLifecycleOwner
		// The view model's states (loading, recovery, finish) and its effects are handled while
		// the dialog is resumed.
		stateOwner.lifecycleScope.launch {
			collectAuthorizationState(stateOwner, stateFlow, this@AuthorizationFragment)
		}
		val resultOwner = viewLifecycleOwner
		resultOwner.lifecycleScope.launch {
			ResumedCollector(resultOwner, effectFlow, this@AuthorizationFragment).collect()
		}

		// Editor actions on the password field are handled by AuthorizationEditorActionListener.
		authorizationForm.authorizationPassword.editText
			?.setOnEditorActionListener(AuthorizationEditorActionListener(this))

		val toolbar = binding.authorizationDialogToolbar
		toolbar.toolbarLogo.hide()
		// The onboarding path is taken only when social networks are enabled, email auth is not
		// expected and onboarding is not disabled. Otherwise the close button dismisses the
		// dialog, the onboarding page is dropped and the form takes input focus.
		if (viewModel.isEnabledSocialNetworks() && !viewModel.mightOpenEmailAuth &&
			!viewModel.appConfiguration.onboarding.isDisabled
		) {
			updateOnboardingButtons()
			binding.viewFlipper.addOnLayoutChangeListener(FlipperLayoutChangeListener(this))
		} else {
			with(toolbar.toolbarClose) {
				show()
				setImageResource(R.drawable.ic_close)
				setOnClickListener { dismissAllowingStateLoss() }
			}
			toolbar.toolbarBack.hide()

			if (viewModel.isOnboardingSkipped || !skipRequested) {
				skipOnboarding()
			}

			binding.authorizationOnboarding.onboardingAuthorizationProgress.hide()
			updateImeOptions()
		}

		// On tablets the divider and label are hidden. They are nullable binding properties, so at
		// least one layout variant leaves them out, hence the safe calls.
		if (app.text.util.DeviceInfo.isTablet()) {
			binding.signInDivider?.visibility = View.GONE
			binding.signInLabel?.visibility = View.GONE
		}

		val authorizationBtnSignup = authorizationForm.authorizationBtnSignup
		// Sign-up is offered only with no server URL, no authorized service and no external-only
		// auth.
		if (!viewModel.hasServerUrl && !viewModel.serviceManager.hasAuthorizedService() &&
			!viewModel.appConfiguration.accounts.isExternalAuthOnly
		) {
			authorizationBtnSignup.show()
			authorizationBtnSignup.setOnClickListener {
				AppContainer.getInstance().getNavigationController()
					.showRegistration(getParentRouter(), null, authRequestCode)
			}
		} else {
			authorizationBtnSignup.hide()
		}

		// Keeps the logo aligned with the gradient header while the content is laid out or scrolled
		val isCompactLayout = app.text.util.DeviceInfo.isTablet()
		// Alignment is wired only when both views exist and the gradient is visible. After that it
		// reruns on every pre-draw pass and every scroll change.
		val logo1 = binding.rootView.findViewById<View>(R.id.logo1)
		val gradientBackground = binding.rootView.findViewById<View>(R.id.gradient_background)
		if (gradientBackground != null && logo1 != null && gradientBackground.visibility == View.VISIBLE) {
			val alignViewToAnchor = AlignViewToAnchor(logo1, gradientBackground, isCompactLayout)
			binding.rootView.viewTreeObserver.addOnPreDrawListener(AlignOnPreDrawListener(alignViewToAnchor))
			binding.rootView.viewTreeObserver.addOnScrollChangedListener { alignViewToAnchor.invoke() }
		}

		// The agreement text is parsed from HTML. Each URLSpan is replaced by a new URLSpan with
		// the same url over the same range. Link clicks go through ClickableLinkMovementMethod,
		// which opens the url with ACTION_VIEW from the current activity.
		binding.rootView.findViewById<TextView>(R.id.user_agree_text)?.apply {
			val activity = activity
			movementMethod = ClickableLinkMovementMethod().apply {
				linkClickListener = { url: String ->
					activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
				}
			}
			val spannable = androidx.core.text.HtmlCompat.fromHtml(
				getString(R.string.onboarding_authorization_agree_text),
				0
			) as Spannable
			spannable.getSpans(
				0, spannable.length, URLSpan::class.java
			).forEach {
				spannable.setSpan(
					URLSpan(it.url), spannable.getSpanStart(it), spannable.getSpanEnd(it), 0
				)
			}
			text = spannable
		}

		// Social options are bound only when email auth is not expected and the configuration
		// enables social sign-in. With social networks disabled, it falls back to the form the
		// same way the close-button path does.
		if (!viewModel.mightOpenEmailAuth && viewModel.appConfiguration.accounts.isSocialSignInEnabled) {
			val isEnabledSocialNetworks = viewModel.isEnabledSocialNetworks()
			logging.Logger.tag("SignInOptionsDebug")
			logging.Logger.i("AuthorizationFragment: bindNewSocialProvidersViews, isEnabledSocialNetworks=$isEnabledSocialNetworks")
			if (isEnabledSocialNetworks) {
				viewModel.setAction(AuthEvent.BindNewSocialOptions)
			} else {
				if (viewModel.isOnboardingSkipped || !skipRequested) {
					skipOnboarding()
				}
				binding.authorizationOnboarding.onboardingAuthorizationProgress.hide()
			}
		}

		// An onboarding provider passed in the arguments starts that provider at once, with the
		// progress UI shown.
		if (!(viewModel.provider).isNullOrEmpty()) {
			showProgress(null)
			viewModel.setAction(AuthEvent.OnGetOpenProvider)
		}

		// The saved client name is filled in and fully selected, so typing replaces it.
		authorizationForm.authorizationClientName.editText?.apply {
			setText(viewModel.userPreferences.clientName)
			selectAll()
		}
		// Username and password from the arguments prefill the form only when present.
		viewModel.emailUserName?.also {
			authorizationForm.authorizationUserName.editText?.setText(it)
		}
		viewModel.emailPassword?.also {
			authorizationForm.authorizationPassword.editText?.setText(it)
		}

		authorizationForm.authorizationBtnAuthorize.setOnClickListener {
			authorize()
		}
		binding.authorizationRecovery.recoveryBtnRecovery.setOnClickListener {
			viewModel.recoverPassword(binding.authorizationRecovery.recoveryUserName.getTrimmedText())
		}

		// The recovery link slides the flipper to its next page, and its paint flags are OR'd with
		// an integer resource.
		authorizationForm.authorizationBtnRecovery.run {
			setOnClickListener {
				binding.viewFlipper.run {
					setInAnimation(activity, R.anim.slide_left_in)
					setOutAnimation(activity, R.anim.slide_left_out)
					showNext()
				}
			}
			paintFlags =
				paintFlags or resources.getInteger(R.integer.authorization_recovery_paing_flag)
		}

		// With a server URL, the username is a plain-text login id, the password field has no
		// compound drawables and recovery is hidden.
		if (viewModel.hasServerUrl) {
			authorizationForm.authorizationUserNameEdit.inputType = InputType.TYPE_CLASS_TEXT
			authorizationForm.authorizationUserName.hint = getString(R.string.login_id)
			authorizationForm.authorizationPasswordEdit.setCompoundDrawables(null, null, null, null)
			authorizationForm.authorizationBtnRecovery.hide()
		}

		val appConfiguration = viewModel.appConfiguration
		// External-only auth with an empty recovery URL also hides the recovery link.
		if (appConfiguration.accounts.isExternalAuthOnly &&
			appConfiguration.registration.recoveryUrl.length == 0
		) {
			authorizationForm.authorizationBtnRecovery.hide()
		}

		// A request to open recovery drops the onboarding page without checking skipRequested.
		if (viewModel.openRecoveryDialog) {
			skipOnboarding()
		}

		authorizationForm.authorizationUserNameEdit
			.setOnFocusChangeListener(FocusChangeHandler(this@AuthorizationFragment))
	}

	/**
	 * Only a call with result = true and RESULT_OK takes the authorized path. onContinue and
	 * onActivityResult pass result = false, so they take the else branch. Example: onContinue
	 * gives RESULT_OK with result false; with no trial, email sign-up or bookmark flags, it sets
	 * RESULT_OK with extra_created_service set to the latest service.
	 */
	fun finishWithResult(resultCode: Int, result: Boolean = false) {

		if (result && resultCode == Activity.RESULT_OK) {
			setResult(resultCode, Intent())
			val navigationController = AppContainer.getInstance().getNavigationController()
			navigationController.onAuthorized(getRootRouter(), this)
		} else {

			val intent = Intent()
			// Outside the trial flow, back_command is copied unless requestForResult is 0. The
			// email sign-up and bookmark branches close the dialog and return before setResult is
			// called.
			if (viewModel.navigateToTrialDialog.not()) {
				if (arguments == null || arguments!!.getInt("requestForResult") != 0) {
					intent.putExtra("back_command",
						arguments?.getInt("back_command"))
				}

				if (viewModel.openEmailSignUp) {
					closeDialog()
					Navigator2.HostLookup.findRouter(activity)?.run {
						AppContainer.getInstance().getNavigationController()
							.showLocalStore(this)
					}
					return
				} else if (viewModel.openBookmark) {
					closeDialog()
					Navigator2.HostLookup.findRouter(activity)?.run {
						AppContainer.getInstance().getNavigationController()
							.showBookmarks(this)
					}
					return
				}
			} else {
				// The trial flow sends NavigateToTrial and then still falls through to setResult
				// below.
				viewModel.handleEvent(AuthorizationEvent.NavigateToTrial)
			}

			if (resultCode == Activity.RESULT_OK) {
				intent.putExtra("extra_created_service", viewModel.serviceManager.getLatestService())
			}

			setResult(resultCode, intent)
		}
	}

	/**
	 * Checks all three fields without stopping at the first failure, so every empty field shows
	 * its error. Focus is requested in the order client name, password, username, so the last
	 * empty one keeps it. Example: with the password and username empty, both show errors and the
	 * username has focus. Error display stays enabled even when the error is cleared.
	 */
	fun authorize() {
		val userName = authorizationForm.authorizationUserName.getTrimmedText()
		val password = authorizationForm.authorizationPassword.getTrimmedText()
		val clientName = authorizationForm.authorizationClientName.getTrimmedText()

		// Only the client-name check sets this to true; the later checks can only clear it.
		var isValid: Boolean
		val clientNameLayout = authorizationForm.authorizationClientName
		if (clientNameLayout.getTrimmedText().length == 0) {
			val error = getString(R.string.error_empty_clientname)
			clientNameLayout.isErrorEnabled = true
			clientNameLayout.error = error
			clientNameLayout.requestFocus()
			isValid = false
		} else {
			clientNameLayout.isErrorEnabled = true
			clientNameLayout.error = null
			isValid = true
		}

		val passwordLayout = authorizationForm.authorizationPassword
		if (passwordLayout.getTrimmedText().length == 0) {
			val error = getString(R.string.error_empty_password)
			passwordLayout.isErrorEnabled = true
			passwordLayout.error = error
			passwordLayout.requestFocus()
			isValid = false
		} else {
			passwordLayout.isErrorEnabled = true
			passwordLayout.error = null
		}

		val userNameLayout = authorizationForm.authorizationUserName
		if (userNameLayout.getTrimmedText().length == 0) {
			val error = getString(R.string.error_empty_username)
			userNameLayout.isErrorEnabled = true
			userNameLayout.error = error
			userNameLayout.requestFocus()
			isValid = false
		} else {
			userNameLayout.isErrorEnabled = true
			userNameLayout.error = null
		}

		// Login starts only after ConnectionCheck reports a connection. If there is none, the form
		// is set back to not-loading.
		if (isValid) {
			ConnectionCheck(requireContext()).apply {
				onAvailable = LoginAction(this@AuthorizationFragment, userName, password, clientName)
				onUnavailable = { setFormLoading(this@AuthorizationFragment, false) }
				start()
			}
		}
	}

	/**
	 * When the username is filled but the password is empty, the password field gets DONE and
	 * focus. In every other case the username field gets NEXT and focus. trim { it <= ' ' }
	 * removes spaces and control characters from both ends.
	 */
	private fun updateImeOptions() {
		authorizationForm.run {
			val userName = authorizationUserName.editText?.text.toString().trim { it <= ' ' }
			if (userName.isNotEmpty()) {
				val password = authorizationPassword.editText?.text.toString().trim { it <= ' ' }
				if (password.isEmpty()) {
					authorizationPassword.editText?.imeOptions = EditorInfo.IME_ACTION_DONE
					authorizationPassword.requestFocus()
					return
				}
			}
			authorizationUserName.editText?.imeOptions = EditorInfo.IME_ACTION_NEXT
			authorizationUserName.requestFocus()
		}
	}

	/**
	 * Removes the flipper's first child, the onboarding page, so the next page becomes the first.
	 * It then refreshes the toolbar buttons, which may now show the skip button.
	 */
	fun skipOnboarding() {
		skipRequested = true
		binding.viewFlipper.removeViewAt(0)
		updateOnboardingButtons()
	}

	/**
	 * Looks the recovery views up by id on each call. Every step is null-safe, so nothing happens
	 * when there is no view.
	 */
	fun setRecoveryLoading(isLoading: Boolean) {
		val enabled = !isLoading
		view?.findViewById<TextInputLayout>(R.id.recovery_user_name)?.isEnabled = enabled

		val btnRecovery: MaterialButton? = view?.findViewById(R.id.recovery_btn_recovery)

		if (isLoading) {
			btnRecovery?.text = ""
			btnRecovery?.isEnabled = false
			view?.findViewById<ProgressBar>(R.id.recovery_progressbar)
				?.show()
		} else {
			btnRecovery?.setText(R.string.btn_send)
			btnRecovery?.isEnabled = true
			view?.findViewById<ProgressBar>(R.id.recovery_progressbar)
				?.hide()
		}
	}

	/**
	 * The close button is hidden. The onboarding skip button shows only when showSkipButton is
	 * set. Back shows only with no skip button and when the configuration does not hide it. The
	 * toolbar skip button shows only once skipRequested is also true. Both skip buttons finish
	 * with RESULT_CANCELED.
	 */
	private fun updateOnboardingButtons() {
		val toolbar = binding.authorizationDialogToolbar
		toolbar.toolbarClose.hide()

		with(binding.authorizationOnboarding.skipButton) {
			visibility = if (viewModel.showSkipButton) View.VISIBLE else View.GONE
			setOnClickListener { finishWithResult(resultCode = Activity.RESULT_CANCELED) }
		}

		with(toolbar.toolbarBack) {
			setOnClickListener { dismissAllowingStateLoss() }
			visibility = if (!viewModel.showSkipButton &&
				!viewModel.appConfiguration.registration.isBackHidden
			) View.VISIBLE else View.GONE
		}

		with(toolbar.toolbarSkip) {
			text = getString(R.string.onboarding_authorization_skip)
			visibility = if (viewModel.showSkipButton && skipRequested) View.VISIBLE else View.GONE
			setOnClickListener { finishWithResult(resultCode = Activity.RESULT_CANCELED) }
		}
	}

	override fun onContinue() {
		finishWithResult(resultCode = Activity.RESULT_OK)
	}

	/**
	 * For email: in sign-up mode it opens registration and closes the dialog; otherwise it slides
	 * to the form. For other providers: with no service found, the view model handles the sign-in.
	 * With a service, the provider signs in directly, and the third argument is true for
	 * unregistered users. A returned disposable is added to disposables.
	 */
	fun onProviderSelected(provider: AuthProvider) {
		if (provider is EmailAuthProvider) {
			if (viewModel.isSignUp) {
				AppContainer.getInstance().getNavigationController()
					.showRegistration(getParentRouter(), null, authRequestCode)
				closeDialog()
				return
			}
			binding.viewFlipper.run {
				setInAnimation(activity, R.anim.slide_left_in)
				setOutAnimation(activity, R.anim.slide_left_out)
				showNext()
			}
			updateImeOptions()
			return
		}

		val service = viewModel.serviceManager.findService()
		if (service == null) {
			showProgress(null)
			viewModel.handleEvent(AuthorizationEvent.ProviderSignIn(provider))
			return
		}

		val requireActivity = requireActivity()
		val providerAuthCallback = ProviderAuthCallback(
			this,
			provider,
			service
		)

		provider.signIn(
			requireActivity,
			service,
			!service.isRegisteredUser,
			null,
			providerAuthCallback
		)?.also { disposable -> disposables.add(disposable) }
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// The sign-up it opened created the account: the form closes, handing its opener the new service.
		if (requestCode == authRequestCode && resultCode == Activity.RESULT_OK) finishWithResult(Activity.RESULT_OK)
		// Results are forwarded to the view model only when social networks and social sign-in are
		// both enabled.
		if (viewModel.isEnabledSocialNetworks() && viewModel.appConfiguration.accounts.isSocialSignInEnabled) {
			viewModel.setAction(AuthEvent.SocialNetworkActivityResult(requestCode, resultCode, data))
		}
	}

	/**
	 * Injection here runs before bindView or any viewModel access.
	 */
	override fun onAttach(context: Context) {
		super.onAttach(context)
		AccountsComponentHolder.component.inject(this)
	}

	/**
	 * The dialog window's background is resolved from the authorizationSocialBg theme attribute,
	 * falling back to gradient_background, and it is set before the base class builds the view.
	 */
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		val defaultBackground = R.drawable.gradient_background
		val background: Int? = context?.let {
			resolveAttributeResource(it, R.attr.authorizationSocialBg, R.drawable.gradient_background)
		}
		dialog?.window?.setBackgroundDrawableResource(background ?: defaultBackground)
		return super.onCreateView(inflater, container, savedInstanceState)
	}

	/**
	 * Clones the inflater with an e-ink or standard theme wrapper, so every view this fragment
	 * inflates uses the theme chosen from the reader settings.
	 */
	override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
		val inflater = super.onGetLayoutInflater(savedInstanceState)
		val theme = if (userSettings.isEinkMode()) R.style.Theme_Pressreader_Eink else R.style.Theme_Pressreader
		return inflater.cloneInContext(androidx.appcompat.view.ContextThemeWrapper(requireContext(), theme))
	}

	@Deprecated("Deprecated in Java")
	override fun onRequestPermissionsResult(
		requestCode: Int,
		permissions: Array<String>,
		grantResults: IntArray
	) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		// Permission results reach the view model under the same two flags as activity results.
		if (viewModel.isEnabledSocialNetworks() && viewModel.appConfiguration.accounts.isSocialSignInEnabled) {
			viewModel.setAction(AuthEvent.SocialNetworkPermissionResult)
		}
	}

	/**
	 * Stores the id of the flipper's visible child, but only when the view and a current child
	 * exist.
	 */
	override fun onSaveInstanceState(outState: Bundle) {
		view?.findViewById<ViewFlipper>(R.id.view_flipper)?.currentView?.let {
			outState.putInt(restoreViewStateKey, it.id)
		}
		super.onSaveInstanceState(outState)
	}

	override fun onStart() {
		super.onStart()
		// Below API 30 the window resizes for the keyboard while started, and onStop sets it back
		// to ADJUST_NOTHING. On API 30 and above, onStop calls enableDecorFit instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
			activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
		}
	}

	override fun onStop() {
		super.onStop()
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
			activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
		} else {
			activity?.window?.let { WindowUtils.enableDecorFit(it) }
		}
	}

	/**
	 * Handles a provider's sign-in outcome. On success the auth key goes to a new
	 * KeyAuthorization, unless the fragment is detached. On completion the provider is linked, the
	 * service is refreshed on the IO dispatcher and the dialog finishes with RESULT_CANCELED. On
	 * error a dialog is shown unless the activity is gone or finishing, and an empty message falls
	 * back to error_user_authorization.
	 */
	class ProviderAuthCallback(
		private val fragment: AuthorizationFragment,
		private val provider: AuthProvider,
		private val service: Service
	) : AuthProvider.ProviderCompleteListener {

		override fun onSuccess(
			authKey: String,
			isAuthorizationDefault: Boolean
		) {
			if (!fragment.isAdded) return

			val navigationController = AppContainer.getInstance().getNavigationController()
			val requireActivity = fragment.requireActivity()

			navigationController.createKeyAuthorization(requireActivity).apply {
				progressListener = SignInCallback(fragment)
				resultListener = ProviderSignInCallback(
					isAuthorizationDefault,
					fragment,
					provider,
					service
				)
				// A failed key authorization only hides the progress UI.
				errorListener = { fragment.dismissProgress() }
				start(authKey, fragment.viewModel.userPreferences.clientName)
			}
		}

		override fun onComplete() {
			val viewModel = fragment.viewModel
			val id = provider.id
			viewModel.authService.linkProvider(service, id)
			viewModel.viewModelScope.launch(Dispatchers.IO) {
				AppContainer.getInstance().getCoreServiceManager().refresh(service)
			}
			fragment.dismissProgress()
			fragment.finishWithResult(resultCode = Activity.RESULT_CANCELED)
		}

		override fun onError(message: String) {
			val context = fragment.activity

			if (context == null || context.isFinishing) return

			fragment.userNotification
				.buildDialog(
					context,
					context.getString(R.string.error_dialog_title),
					message.ifEmpty { context.getString(R.string.error_user_authorization) }
				)
				.show()
		}
	}

	/**
	 * Maps the KeyAuthorization progress start and finish onto showing and dismissing the
	 * fragment's progress UI.
	 */
	class SignInCallback(private val fragment: AuthorizationFragment) : KeyAuthorization.ProgressListener {
		override fun onStarted() {
			fragment.showProgress(null)
		}

		override fun onFinished() {
			fragment.dismissProgress()
		}
	}
}
