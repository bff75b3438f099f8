/*
 * Receives Firebase push messages and token changes. Each message is first offered to the shared
 * listeners. If none consumes it, the data map may schedule a sync and is otherwise turned into
 * one notification through the app's notification helper, with optional deep link, channel, long
 * text or big picture, large icon and action buttons. New tokens go to user settings and then to
 * the same listeners.
 */
package com.evsanor.pressreader.android.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import com.evsanor.pressreader.android.R
import app.di5.AppContainer
import logging.Logger
import messaging.PushMessageListener
import `in`.SyncScheduler
import app.bitmap.transform.TopCropTransformation

class GcmListener : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        Logger.apply { setTag(TAG) }.log("bundle: ${message.data}")
        // The first listener that returns true consumes the message, and the later listeners and
        // the default handling are skipped.
        for (messageListener in listeners) {
            if (messageListener.handleMessage(message)) {
                return
            }
        }

        val data = message.data
        if (data.isNotEmpty()) {
            val appContainer = AppContainer.instance
            // content-available still falls through to build a notification after scheduling a
            // sync. do-get-messages-only only schedules the sync.
            if ("1" == data["content-available"]) {
                SyncScheduler.scheduleSyncWork(this)
            } else if ("1" == data["do-get-messages-only"]) {
                SyncScheduler.scheduleSyncWork(this)
                return
            }
            val title = data["content_title"]
            val text = data["content_text"]
            val subText = data["description"]
            // Both title and text are required; if either is missing or empty, nothing is shown.
            if (title.isNullOrEmpty() || text.isNullOrEmpty()) {
                return
            }

            var openIntentUri: Uri? = null
            val substitutedUri = data["command"]
            if (!substitutedUri.isNullOrEmpty()) {
                try {
                    openIntentUri = Uri.parse(substitutedUri)
                } catch (e: Throwable) {
                    Logger.apply { setTag(TAG) }.logError(e)
                }
            }
            // Replaces only the scheme and authority, with the app's scheme string and package
            // name; the command's path and query are kept.
            if (appContainer.appConfiguration.deepLinks.useAppScheme && openIntentUri != null) {
                openIntentUri =
                    openIntentUri.buildUpon().scheme(applicationContext.resources.getString(R.string.scheme))
                        .authority(applicationContext.packageName).build()
            }

            var channelId = "com.evsanor.pressreader.android.channel"
            // Only the three listed channel ids are accepted; any other value keeps the default
            // channel.
            data["channel_id"]?.let { attr ->
                when (attr) {
                    "com.evsanor.pressreader.android.channel",
                    "com.evsanor.pressreader.android.channel_download",
                    "com.evsanor.pressreader.android.channel_breaking_news" -> channelId =
                        attr
                }
            }

            val m = appContainer.notificationHelper.buildNotification(
                this,
                openIntentUri,
                null,
                title,
                text,
                channelId
            )

            // A big picture set further down replaces this style, because the builder keeps only
            // the last style set.
            if (!subText.isNullOrEmpty()) {
                val inboxStyle = NotificationCompat.BigTextStyle()
                inboxStyle.bigText(subText)
                m.setStyle(inboxStyle)
            }

            val iconUrl = data["icon"]
            if (!iconUrl.isNullOrEmpty()) {
                try {
                    // 64 dp in pixels, so density 2.0 gives a 128 px square. submit().get() blocks
                    // until Glide finishes, and a failure only drops the icon.
                    val largeIconSize =
                        (baseContext.getResources().getDisplayMetrics().density * 64).toInt()
                    val galleryLargeIcon = Glide.with(baseContext).asBitmap()
                        .load(iconUrl)
                        .submit(largeIconSize, largeIconSize)
                        .get()
                    m.setLargeIcon(galleryLargeIcon)
                } catch (ignored: Throwable) {
                    Logger.apply {
                        logError(ignored)
                    }
                }
            }

            val imageUrl = data["image"]
            val expandedText = subText ?: text
            if (!imageUrl.isNullOrEmpty()) {
                try {
                    // The picture is 450 dp wide and half as tall after a top crop; at density 3.0
                    // that is 1350 x 675 px.
                    val maxWidth =
                        (baseContext.getResources().getDisplayMetrics().density * 450).toInt()

                    val galleryImage = Glide
                        .with(baseContext)
                        .asBitmap()
                        .load(imageUrl)
                        .apply(RequestOptions().transform(TopCropTransformation()))
                        .submit(maxWidth, maxWidth / 2)
                        .get()

                    val bigPictureStyle =
                        NotificationCompat.BigPictureStyle()
                    bigPictureStyle.bigPicture(galleryImage)
                    bigPictureStyle.setSummaryText(expandedText)
                    m.setStyle(bigPictureStyle)
                } catch (ignored: Throwable) {
                    Logger.apply {
                        logError(ignored)
                    }
                }
            }
            val actionsString = data["actions"]
            if (!actionsString.isNullOrEmpty()) {
                try {
                    // Expects an array of objects, each with command and content_title. A
                    // non-array is ignored. An exception stops further buttons but keeps those
                    // already added.
                    val json = JsonParser.parseString(actionsString)
                    if (json.isJsonArray) {
                        for (e in json.asJsonArray) {
                            val action = e.asJsonObject
                            val newsFeedIntent =
                                appContainer.newsFeedService.createHomeIntent()
                            newsFeedIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            newsFeedIntent.data = Uri.parse(action["command"].asString)
                            newsFeedIntent.action = Intent.ACTION_VIEW
                            // All buttons of one message share a request code taken from the
                            // actions string's hash. Their intents differ in data URI, so each
                            // button still gets its own one-shot PendingIntent.
                            val intent = PendingIntent.getActivity(
                                baseContext,
                                actionsString.hashCode(),
                                newsFeedIntent,
                                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
                            )
                            val actTitle = action["content_title"].asString
                            m.addAction(0, actTitle, intent)
                        }
                    }
                } catch (ignored: Throwable) {
                    Logger.apply {
                        logError(ignored)
                    }
                }
            }

            val manager =
                baseContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The id is constant, so each new push replaces any earlier notification still
            // showing.
            manager.notify(11031982, m.build())
        }
    }

    override fun onNewToken(token: String) {
        val logger = Logger.apply { setTag(TAG) }
        logger.log("token: $token")
        val appContainer = AppContainer.instance
        appContainer?.userSettings?.pushId = token
        listeners.forEach {
            it.onNewToken(token)
        }
    }

    companion object {
        const val TAG = "GcmListener"

        /**
         * One list is shared by every service instance. Message and token handling walk it in
         * insertion order.
         */
        val listeners = ArrayList<PushMessageListener>()
    }

}
