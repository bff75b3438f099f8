/*
 * Renders a payment screen's state stream while its lifecycle owner is resumed. Loading states
 * toggle the progress and content views, and action states become navigation, dialogs, the trial
 * flow or issue orders on the given fragment. repeatOnLifecycle restarts collection each time the
 * owner re-enters RESUMED and cancels it when it drops below. collectLatest cancels the handling
 * of an older state when a newer one arrives. collect suspends until the owner is destroyed, so it
 * has to run inside a coroutine.
 */
package app.paymentflow.ui

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.auth4.showServicePicker
import app.di5.AppContainer
import app.reader.ReaderSelector
import app.reader2.InvokeClickListener
import app.subscription.IssueOrderUtils
import app.subscription.PremiumConfirmationFragment
import app.subscription.PurchaseAction
import app.trial.TrialDialogButtonListener
import app.trial.TrialPresenter
import app.ui.callbacks.TimeoutActivity
import app.ui.compose.ActionCallback
import com.evsanor.pressreader.android.PaymentConfirmation
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.registration.SubscriptionPlan
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlin.jvm.internal.Ref

class PremiumStateCollector(private val lifecycleOwner: LifecycleOwner, private val  flow: Flow<PaymentState>, private val fragment: PremiumLandingFragment) {

	suspend fun collect() {
		lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
			flow.collectLatest { state ->
				when (state) {
					is PaymentState.PaymentAction -> {
						val action = state.paymentActionRequest
						// Progress is hidden before any action branch runs, so every action ends
						// the loading indicator.
						fragment.dismissProgress()
						when (action) {
							is PurchaseAction.Finish -> {
								// Closes the screen with the action's result code and no result
								// data.
								fragment.dismissWithResult(action.code, null)
							}

							is PurchaseAction.OpenPaymentConfirmation -> {
								// The payment confirmation takes the plan's payment (without a plan, the issue's) and
								// answers under the action's request code, which onActivityResult hands to the view model.
								fragment.startActivityForResult(Intent(fragment.requireContext(), PaymentConfirmation::class.java)
									.putExtra("selected_subscription", action.subscription?.let { SubscriptionPlan.of(it) })
									.putExtra("get_issues_response", action.getIssuesResponse).putExtra("extra_service", action.service), action.requestCode)
							}

							is PurchaseAction.OpenScreen -> {
								when (action.screen) {
									PurchaseAction.AccountStep.RegisterAccount -> {
										AppContainer.getInstance().getNavigationController().openRegistration(fragment.router, action.args, action.requestCode)
									}

									PurchaseAction.AccountStep.AuthorizeAccount -> {
										AppContainer.getInstance().getNavigationController().openAuthorization(
											fragment.router, action.args, action.requestCode, fragment
										)
									}

									PurchaseAction.AccountStep.Confirmation -> {
										AppContainer.getInstance().getNavigationController()
										val router = fragment.router
										var extras = action.args
										// A request code of -1 means no result is wanted, so only
										// other codes are stored under requestForResult, and a
										// null argument bundle is created just for that.
										if (action.requestCode != -1) {
											if (extras == null) {
												extras = Bundle()
											}
											extras.putInt("requestForResult", action.requestCode)
										}
										val fragmentPayment = PremiumConfirmationFragment()
										fragmentPayment.setArguments(extras)
										// Tablets show the confirmation as a dialog in the
										// router's child fragment manager, while phones push it
										// through the router. Without a router nothing is shown,
										// but this screen is still dismissed.
										if (app.text.util.DeviceInfo.isTablet()) {
											if (router != null) {
												val childFragmentManager = router.childFragmentManager
												if (childFragmentManager != null) {
													fragmentPayment.show(childFragmentManager, "PremiumConfirmationFragment")
												}
											}
										} else {
											if (router != null) {
												router.openFragment(fragmentPayment)
											}
										}
										fragment.dismiss()
									}
								}
							}

							is PurchaseAction.Cancel -> {
								// Any earlier trial presenter is disposed first, so only one trial
								// flow stays alive.
								if (fragment.trialPresenter != null) {
									fragment.trialPresenter!!.dispose()
									fragment.trialPresenter = null
								}
								// The error and cancel tasks get this holder instead of the
								// presenter, and it is filled only after navigateToTrial returns.
								val presenter = Ref.ObjectRef<TrialPresenter>()
								val trialPresenter = TrialPresenter(fragment.activity)
								trialPresenter.onErrorAction = app.paymentflow.ui.ViewModelSyncTask(presenter, fragment)
								trialPresenter.onCancelAction = app.paymentflow.ui.PaymentCancelTask(presenter, fragment)
								trialPresenter.navigateToTrial()
								presenter.element = trialPresenter
								fragment.trialPresenter = trialPresenter
							}

							is PurchaseAction.OpenAvailableNewspaper -> {
								// A fragment without an activity skips opening the newspaper.
								val activity = fragment.activity as TimeoutActivity?
								if (activity != null) {
									IssueOrderUtils.openNewspaper(activity, action.issuesResponse, true)
								}
							}

							is PurchaseAction.DownloadAvailable -> {
								val activity = fragment.activity as TimeoutActivity?
								if (activity != null) {
									// Same call as for OpenAvailableNewspaper, but with false as
									// the final flag.
									IssueOrderUtils.openNewspaper(activity, action.issuesResponse, false)
								}
							}

							is PurchaseAction.StartOrder -> {
								val activity = fragment.activity as TimeoutActivity?
								if (activity != null) {
									// The issue loader is created once and reused by later orders,
									// and its pending load forwards the order's success to the
									// action's completion.
									if (fragment.issueLoader == null) {
										fragment.issueLoader = AppContainer.getInstance().createPresenter(activity)
									}
									if (fragment.issueLoader != null) {
										fragment.issueLoader!!.pendingLoad = app.ui2.OrderHelper.OrderCallback { success -> action.completion(success) }
										with(IssueOrderUtils) { action.fillOrderHelper(fragment.issueLoader!!) }
									}
								}
							}

							is PurchaseAction.Purchase -> {
								throw NullPointerException()
							}

							is PurchaseAction.Dismiss -> {
								fragment.dismiss()
							}

							is PurchaseAction.PurchaseRequested -> Unit

							is PurchaseAction.SelectService -> {
								// isActivityGone guards requireActivity, which throws when the
								// fragment has no activity.
								if (!fragment.isActivityGone) {
									val activity = fragment.requireActivity()
									showServicePicker(activity, action.allServices, action.callback)
								}
							}

							is PurchaseAction.GetThumbnailMetrics -> {
								val activity = fragment.activity
								if (activity != null) {
									// The thumbnail size handed to the callback is 174 dp
									// converted to pixels for this device.
									action.callback(activity, app.text.util.DeviceInfo.dpToPx(174))
								}
							}

							is PurchaseAction.ShowNetworkError -> {
								if (!fragment.isActivityGone) {
									val activity = fragment.requireActivity()
									val cb = action.callback
									// Retry calls the action's callback, and cancel runs an
									// ActionCallback bound to this fragment.
									val cancel = ActionCallback(1, fragment)
									val dialog = AlertDialog.Builder(activity).setTitle(R.string.error_dialog_title).setMessage(R.string.error_contacting_server)
										.setPositiveButton(R.string.btn_retry, TrialDialogButtonListener(3, cb)).setNegativeButton(R.string.btn_cancel, InvokeClickListener(1, cancel))
									dialog.show()
								}
							}
							// The plain payment screen's outcomes (PaymentFragment) do not reach this screen.
							else -> Unit
						}
					}

					is PaymentState.Loading -> {
						// Progress and content are always shown one at a time, never together.
						val isLoading = state.isLoading
						fragment.binding.progress.visibility = if (isLoading) View.VISIBLE else View.GONE
						fragment.binding.content.visibility = if (isLoading) View.GONE else View.VISIBLE
					}
				}
			}
		}
	}
}
