package m1

import android.app.NotificationChannel

/**
 * Settings of the general notification channel, applied before it is created: it uses the
 * notification light (AppStartup sets its colour).
 */
object GeneralChannelSetup {
    @JvmStatic
    fun configure(channel: NotificationChannel) {
        channel.enableLights(true)
    }
}
