package app.account3

import android.content.Intent
import android.view.View
import com.evsanor.pressreader.android.EditAccount

/**
 * The account screen's "edit profile" row: opens the account editor (EditAccount) on the pages
 * [mode] keeps (its bit mask: 8 personal info, 4 subscription plans, 2 billing info) for the
 * state's service, or the active one when the state has none.
 */
class EditProfileClickListener(
    val mode: Int,
    val state: AccountState,
    val fragment: AccountDetailsFragment
) : View.OnClickListener {

    override fun onClick(v: View) {
        val intent = Intent(fragment.requireContext(), EditAccount::class.java).putExtra("mode", mode)
        state.service?.let { intent.putExtra("preferred_service", it.serviceId) }
        fragment.startActivity(intent)
    }
}
