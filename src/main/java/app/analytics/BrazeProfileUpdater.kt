/*
 * Runs one of two callbacks chosen by mode, with target and state cast to the types that mode
 * expects. In mode 0 a UserInfo result is copied into a BrazeUser field by field. Each field is
 * sent only when it differs from the copy cached in BrazeAnalytics.storage, and the cache is
 * written first, so repeated calls with the same profile make no Braze calls. Any other mode ends
 * a SubscriptionViewModel's loading and posts a fallback banner once an event for the expected
 * CatalogLoader arrives.
 */
package app.analytics

import android.app.NotificationManager
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import app.events.CatalogItemsEvent
import catalog3.CatalogLoader
import com.braze.BrazeUser
import com.braze.enums.NotificationSubscriptionType
import com.evsanor.pressreader.android.view.model.UserInfo
import notifications.NotificationChannels
import publications.hub.ErrorState
import publications.hub.SubscriptionViewModel

/**
 * Mode 0 copies [UserInfo] profile fields and the push permission into a Braze user, skipping values
 * already cached in the analytics storage; any other mode stops the loading state of a
 * [SubscriptionViewModel] and shows its fallback banner when an event for its catalog arrives.
 */
class BrazeProfileUpdater(private val mode: Int, private val target: Any, private val state: Any) : Function2<Any?, Any?, Unit> {
	override fun invoke(p1: Any?, p2: Any?) {
		when (this.mode) {
			0 -> {
				// A null result skips every update, while a p1 that is not a UserInfo throws
				// ClassCastException at this cast.
				val userInfo: UserInfo? = p1 as UserInfo?
				if (userInfo != null) {
					val braze = this.target as BrazeAnalytics
					val user = this.state as BrazeUser
					val storage = braze.storage
					val firstName = userInfo.firstName
					// String?.equals treats two nulls as equal, so a name that is missing and was
					// never stored causes no call. A stored "Ann" against a new "Anna" rewrites
					// the cache and calls setFirstName.
					if (storage.getString("firstName", null).equals(firstName).not()) {
						storage.edit().apply {
							putString("firstName", firstName)
							apply()
						}
						user.setFirstName(userInfo.firstName)
					}
					val lastName = userInfo.lastName
					if (storage.getString("lastName", null).equals(lastName).not()) {
						storage.edit().apply {
							putString("lastName", lastName)
							apply()
						}
						user.setLastName(userInfo.lastName)
					}
					val email = userInfo.email
					if (storage.getString("email", null).equals(email).not()) {
						storage.edit().apply {
							putString("email", email)
							apply()
						}
						user.setEmail(userInfo.email)
					}
					// The flag is cached as the text "true" or "false" under "casl", so only a
					// change in the flag updates the email subscription.
					val enablePromotional = userInfo.enablePromotional.toString()
					if (storage.getString("casl", null).equals(enablePromotional).not()) {
						storage.edit().apply {
							putString("casl", enablePromotional)
							apply()
						}
						user.setEmailNotificationSubscriptionType(
							if (userInfo.enablePromotional)
								NotificationSubscriptionType.OPTED_IN
							else
								NotificationSubscriptionType.UNSUBSCRIBED,
						)
					}
					val context = braze.context
					var areNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
					// On Android O and later a silenced notification channel counts as disabled push
					if (areNotificationsEnabled && Build.VERSION.SDK_INT >= 26) {
						val settings = context.getSystemService("notification") as NotificationManager
						val notificationChannel = NotificationChannels.defaultChannel(settings)
						areNotificationsEnabled = notificationChannel.importance != 0
					}
					val pushEnabled = areNotificationsEnabled.toString()
					if (storage.getString("push_enabled", null).equals(pushEnabled).not()) {
						storage.edit().apply {
							putString("push_enabled", pushEnabled)
							apply()
						}
						user.setPushNotificationSubscriptionType(
							if (areNotificationsEnabled)
								NotificationSubscriptionType.SUBSCRIBED
							else
								NotificationSubscriptionType.UNSUBSCRIBED,
						)
					}
				}
			}
			else -> {
				val catalogItemsEvent: CatalogItemsEvent? = p1 as CatalogItemsEvent?
				if (catalogItemsEvent?.catalog == this.target as CatalogLoader) {
					val subscriptionViewModel = this.state as SubscriptionViewModel
					subscriptionViewModel.isLoading.value = false
					subscriptionViewModel.bannerLiveData.postValue(ErrorState.Fallback())
				}
			}
		}
	}
}
