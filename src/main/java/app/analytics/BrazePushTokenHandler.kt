package app.analytics

import android.content.ContextWrapper
import android.content.SharedPreferences
import com.braze.Braze
import com.braze.push.BrazeFirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import messaging.PushMessageListener

/**
 * Push handler for Braze.
 *
 * * [onNewToken] — persists a changed push token and registers it with Braze.
 * * [handleMessage] — if the incoming FCM message is a Braze payload, hands it off to
 *   [BrazeFirebaseMessagingService.handleBrazeRemoteMessage]; otherwise returns false.
 */
internal class BrazePushTokenHandler(private val context: ContextWrapper, private val prefs: SharedPreferences) : PushMessageListener {
	/** A token fetched on start (FirebaseMessaging.getToken) is handled like a refreshed one. */
	fun onToken(pToken: String) = onNewToken(pToken)

	override fun onNewToken(pToken: String) {
		// Braze is told only when the token differs from the stored one. With nothing stored, any
		// token counts as new.
		if (prefs.getString("pushToken", null).equals(pToken).not()) {
			prefs.edit().apply {
				putString("pushToken", pToken)
				apply()
			}
			Braze.getInstance(context).registeredPushToken = pToken
		}
	}

	override fun handleMessage(message: RemoteMessage): Boolean {
		// Non-Braze messages are not consumed and return false.
		if (BrazeFirebaseMessagingService.isBrazePushNotification(message)) {
			return BrazeFirebaseMessagingService.handleBrazeRemoteMessage(context, message)
		}
		return false
	}
}
