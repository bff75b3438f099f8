/*
 * Builds the account list in a fixed order: one row per service through AccountItemPmMapper, then
 * an optional footer, then an optional sign-in button. The flags and selectedService are read at
 * build time, so set them before converting.
 */
package app.account.mapper

import androidx.datastore.preferences.protobuf.l_2
import app.listing.IdKeyed
import app.listing.ListItemKind
import app.listing.ListItemKindImpl
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service

class AccountListPmMapper(private val accountItemPmMapper: AccountItemPmMapper) : l_2<List<Service>, List<ListItemKind>>(9) {
    var showFooter: Boolean = false
    var showSignInButton: Boolean = false
    var isSignedIn: Boolean = false
    var selectedService: Service? = null

    override fun H(from: List<Service>): List<ListItemKind> = buildItems(from)

    fun buildItems(services: List<Service>): List<ListItemKind> {
        val list = mutableListOf<ListItemKind>()

        // Must come before convertAll, which marks rows selected against it.
        accountItemPmMapper.currentService = selectedService

        val accounts = accountItemPmMapper.convertAll(services)
        list.addAll(accounts)

        if (showFooter) list.add(ListItemKindImpl())

        if (showSignInButton) {
            // Signed-in users see the add-account label instead of the sign-in one.
            val id = if (isSignedIn) R.string.add_account else R.string.sing_in
            val item = IdKeyed(id)
            list.add(item)
        }

        return list
    }
}
