package messaging

import com.google.firebase.messaging.RemoteMessage

/**
 * A listener that GcmListener shows each push message first: handleMessage returns true when it
 * claims the message. onNewToken receives each new push token.
 */
interface PushMessageListener {
    fun handleMessage(message: RemoteMessage): Boolean

    fun onNewToken(token: String)
}
