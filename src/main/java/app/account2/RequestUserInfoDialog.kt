/*
 * Hosts a RequestUserInfoView in a dialog, giving it the profile repository obtained when the
 * dialog attaches. Activity results are passed on to the view's handler. Completing or closing the
 * view hides the keyboard and dismisses the dialog.
 */
package app.account2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.di4.ComponentHolder
import app.landalix.ProfileRepository
import app.ui2.closeKeyboard

import com.evsanor.pressreader.android.R.id as ViewIds
import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView
import com.evsanor.pressreader.android.accounts.registration.view.RequestUserInfoView

class RequestUserInfoDialog : DialogFragment() {
    var userInfoView: RequestUserInfoView? = null
    /**
     * Set in onAttach, which runs before onCreateView passes it to setup.
     */
    lateinit var userProfileRepository: ProfileRepository

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that arrive while no view exists are not forwarded.
        userInfoView?.let { it.activityResultHandler.onActivityResult(requestCode, data) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        userProfileRepository = ComponentHolder.component.promoProvider.get()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = RequestUserInfoView(requireActivity(), null).apply {
            id = ViewIds.root_view
            listener = object : BaseUserInfoView.BaseUserInfoListener {
                override fun onComplete() {
                    // Both completion and close hide the keyboard through the fragment's root view
                    // before dismissing.
                    closeKeyboard(this@RequestUserInfoDialog.view)
                    dismiss()
                }

                override fun close() {
                    closeKeyboard(this@RequestUserInfoDialog.view)
                    dismiss()
                }
            }
            setup(userProfileRepository)
        }.also {
            userInfoView = it
        }
        return view
    }

    override fun onDestroyView() {
        // Clearing the reference stops the dialog from holding a destroyed view, and afterwards
        // onActivityResult skips forwarding.
        userInfoView = null
        super.onDestroyView()
    }
}
