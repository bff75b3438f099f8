/*
 * Holds one immutable snapshot of everything the account screen shows, as a ViewState. Every
 * property has a default of false, null or an empty collection, so `AccountState()` describes a
 * signed-out screen with every optional block hidden and no service. A changed state is built with
 * the generated `copy`, which keeps all other fields as they were. `toString` is written by hand.
 * It prints under the name "State" rather than the class name and adds two fixed entries alongside
 * the real properties.
 */
package app.account3

import auth.AccountProfile
import auth.AuthProvider
import app.base.viewmodel.ViewState
import app.ui2.SubscriptionInfo
import bundles.UserBundleProduct
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.view.model.UserInfo

/**
 * As a data class, `equals` and `hashCode` cover all 22 constructor properties. The lists and the
 * map compare by their contents, so two states built from equal collections count as equal.
 * `linkedSocialProfiles` holds at most one profile per String key.
 */
data class AccountState(
    val needShowAvatar: Boolean = false,
    val service: Service? = null,
    val needShowToolbar: Boolean = false,
    val isUserSignedIn: Boolean = false,
    val isDeleteAccountAvailable: Boolean = false,
    val isChangePasswordEnabled: Boolean = false,
    val isSingleTitleMode: Boolean = false,
    val isServiceReachable: Boolean = false,
    val isServiceOptOut: Boolean = false,
    val needShowSubscription: Boolean = false,
    val isEmailBlockVisible: Boolean = false,
    val isNewsDigestVisible: Boolean = false,
    val isOffersAndPromotionsVisible: Boolean = false,
    val isExternalAuthorizationEnabled: Boolean = false,
    val subscriptionStatus: SubscriptionInfo? = null,
    val passwordRecoveryUrl: String? = null,
    val userAvatarUrl: String? = null,
    val userInfo: UserInfo? = null,
    val userBundleProducts: List<UserBundleProduct> = emptyList(),
    val bundles: List<Bundle> = emptyList(),
    val socialSignInProviders: List<AuthProvider> = emptyList(),
    val linkedSocialProfiles: Map<String, AccountProfile> = mapOf()
) : ViewState {
    // Credit validity and library profile are always reported as false and null.
    override fun toString(): String =
        "State(needShowAvatar=$needShowAvatar, service=$service, needShowToolbar=$needShowToolbar" +
            ", isUserSignedIn=$isUserSignedIn, isDeleteAccountAvailable=$isDeleteAccountAvailable" +
            ", isChangePasswordEnabled=$isChangePasswordEnabled, isSingleTitleMode=$isSingleTitleMode" +
            ", isServiceReachable=$isServiceReachable, isServiceOptOut=$isServiceOptOut" +
            ", needShowSubscription=$needShowSubscription, isEmailBlockVisible=$isEmailBlockVisible" +
            ", isNewsDigestVisible=$isNewsDigestVisible, isOffersAndPromotionsVisible=$isOffersAndPromotionsVisible" +
            ", isExternalAuthorizationEnabled=$isExternalAuthorizationEnabled, subscriptionStatus=$subscriptionStatus" +
            ", isCreditValid=false, passwordRecoveryUrl=$passwordRecoveryUrl, userAvatarUrl=$userAvatarUrl" +
            ", userInfo=$userInfo, userBundleProducts=$userBundleProducts, bundles=$bundles" +
            ", socialSignInProviders=$socialSignInProviders, linkedSocialProfiles=$linkedSocialProfiles" +
            ", libraryProfile=null)"
}
