package notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import androidx.annotation.RequiresApi

/** The app's notification channels as the startup creates them. */
object NotificationChannels {

    /** The app's default channel, which the startup creates on Android O and later. */
    @JvmStatic
    @RequiresApi(26)
    fun defaultChannel(notificationManager: NotificationManager): NotificationChannel =
        notificationManager.getNotificationChannel("com.evsanor.pressreader.android.channel")
}
