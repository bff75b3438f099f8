/*
 * Converts a Service into the AccountItem for one account row: enabled state, visible name,
 * secondary text and a sized icon URL. Selection compares serviceId with currentService, which
 * AccountListPmMapper sets before converting.
 */
package app.account.mapper

import android.text.TextUtils
import androidx.datastore.preferences.protobuf.l_2
import app.listing.AccountItem
import app.ui2.ServiceReachabilityManager
import com.evsanor.pressreader.android.core.Service
class AccountItemPmMapper(private val serviceReachability: ServiceReachabilityManager) : l_2<Service, AccountItem>(9) {

    var currentService: Service? = null

    override fun H(from: Service): AccountItem {
        // Offline services stay enabled; others are enabled only while reachability reports no
        // active service.
        val enabled = from.isOffline || !serviceReachability.hasActiveService()
        val showName = from.isRegisteredUser() || from.isOffline
        val name = if(showName) from.displayName else null

        // Device accounts get null; others get a non-empty nickname, else primaryTitle, else an
        // empty string.
        val secondaryText = if (!from.isDeviceAccount()) {
            (from.userInfo?.let { userInfo ->
                val nickname = userInfo.nickname
                if (!TextUtils.isEmpty(nickname)) from.userInfo?.nickname else from.primaryTitle
            } ?: from.primaryTitle) ?: ""
        } else null

        // A registered user keeps hasIcon even with no reserved URL, which leaves iconUrl null.
        val hasIcon = from.isRegisteredUser() || !(from.reserved).isNullOrEmpty()
        
        val icon = if (hasIcon && !from.reserved.isNullOrEmpty()) {
            val iconDimen = app.text.util.DeviceInfo.dpToPx(40).toString()
            // An existing query is extended with "&": "a.png?v=2" gets "&width=120&height=120"
            // where 40dp is 120px.
            from.reserved + (if (from.reserved?.contains("?") == true) "&" else "?") +
                "width=" + iconDimen +
                "&height=" + iconDimen
        } else null

        return AccountItem(
            enabled = enabled,
            selected = currentService?.serviceId == from.serviceId,
            service = from,
            name = name,
            secondaryText = secondaryText,
            hasIcon = hasIcon,
            iconUrl = icon
        )
    }
}
