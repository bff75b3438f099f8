/*
 * Handles a click by switching on an integer action code and casting the untyped target and
 * payload to the types that action needs. Action 2 posts a delete-comment message to a
 * MessageHandler, action 1 starts a product purchase from the premium landing fragment, and action
 * 0 passes a bookmark to a callback. Any other code opens the password-change path for an account.
 * The casts are not checked when the listener is built, so a wrong target or payload type throws
 * ClassCastException only on click.
 */
package actions

import android.os.Bundle
import android.view.View

import app.account3.AccountDetailsFragment
import app.account3.AccountState
import app.articles.Comment
import app.navigation2.Navigator2
import app.paymentflow.ui.PremiumLandingFragment
import app.text.util.DeviceInfo
import app.ui.callbacks.TimeoutActivity

import account.settings.ChangePasswordFragment

import bookdata.BookSingleBookmark

import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView.MessageHandler

/**
 * The target and payload types must match the action code; for example, action 1 needs a
 * PremiumLandingFragment target and an IapProduct payload.
 */
class ActionClickListener(
    private val action: Int,
    private val target: Any?,
    private val payload: Any?,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            ACTION_COMMENTS_HANDLER_DELETE_COMMENT -> (target as MessageHandler).run {
                // obtainMessage puts code 100003 and the comment into one Message, and sendMessage
                // queues it for the handler's looper instead of handling it here.
                sendMessage(obtainMessage(100003, payload as Comment))
            }
            ACTION_PURCHASE_SINGLE_PRODUCT -> (target as PremiumLandingFragment).run {
                viewModel.startPurchase(requireActivity(), payload as IapProduct, false)
            }
            // Because of generic erasure this cast checks only for Function1, so a payload of the
            // wrong kind fails inside the call, not at the cast.
            ACTION_BOOKMARK_CELL -> (target as (BookSingleBookmark) -> Unit).invoke(payload as BookSingleBookmark)
            else -> (target as AccountState).run {
                // If the recovery URL passes DeviceInfo.isNotNullOrEmpty, the page opens in an
                // external web viewer; otherwise the in-app change-password fragment is built.
                if (DeviceInfo.isNotNullOrEmpty(passwordRecoveryUrl)) {
                    (payload as AccountDetailsFragment).run {
                        // A null activity casts to null here, but a non-null activity that is not
                        // a TimeoutActivity throws.
                        Navigator2.launchExternalWebViewer(activity as TimeoutActivity?, passwordRecoveryUrl)
                    }
                } else {
                    (payload as AccountDetailsFragment).run {
                        findRouter().run {
                            // The new fragment gets the account fragment's service and userInfo,
                            // plus request code 20002 under "requestForResult".
                            val bundle = Bundle().apply {
                                putParcelable("preferred_service", service)
                                putParcelable("user_info", userInfo)
                                putInt("requestForResult", 20002)
                            }
                            val changePasswordFragment = ChangePasswordFragment().apply { arguments = bundle }
                            // Tablets show it as a dialog on the router's child fragment manager;
                            // phones open it in the router. A null router opens nothing.
                            if (DeviceInfo.isTablet()) {
                                this?.run {
                                    changePasswordFragment.show(childFragmentManager, "ChangePasswordFragment")
                                }
                            } else {
                                this?.run {
                                    openFragment(changePasswordFragment)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only codes 0 to 2 are named; any other value, such as 3, falls to the account branch.
     */
    companion object {
        const val ACTION_COMMENTS_HANDLER_DELETE_COMMENT = 2
        const val ACTION_PURCHASE_SINGLE_PRODUCT = 1
        const val ACTION_BOOKMARK_CELL = 0
    }
}
