/*
 * Posts Android notifications for library downloads. One shared progress notification summarizes
 * every active download, and a separate notification appears for each issue that is ready to open.
 * updateDownloadProgress reuses a single builder held in a volatile field. It creates the builder
 * on first use and discards it whenever the progress notification is cancelled, so the next call
 * builds a fresh one. Issue notifications are built in the companion, keyed by the issue code's
 * hash, and clear the item's pending flag so each is shown once.
 */
package app.download4

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import app.bitmap.transform.TopCropTransformation
import app.di5.AppContainer
import app.library.LibraryItem
import app.text.util.DeviceInfo
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import logging.Logger
import java.util.Locale

class DownloadNotifier {
    /**
     * Shared between calls; updateDownloadProgress is synchronized, so creating, updating and
     * resetting it to null never interleave.
     */
    @Volatile
    @JvmField
    var builder: NotificationCompat.Builder? = null

    /**
     * Shows download progress notification with aggregate information about all ongoing downloads.<br></br>
     * If there're no downloads - hides notifications.<br></br>
     * Cancels or updates notification without runtime permission check.
     *
     * @param context Android context
     */
    @Synchronized
    fun updateDownloadProgress(context: Context) {
        try {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

            if (builder == null) {
                val intent = AppContainer.getInstance().newsFeedService.createLibraryIntent().apply {
                    putExtra("openDeeplink", DeepLinkItem.MyLibrary())
                    action = "OPEN LIBRARY"
                }

                // Request code 101 matches the notification id used by notify and cancel below.
                val pendingIntent = PendingIntent.getActivity(context, 101, intent, PendingIntent.FLAG_IMMUTABLE)

                val isDigitization = AppContainer.getInstance().appConfiguration.appMode.isDigitizationApp

                builder = NotificationCompat.Builder(context, "com.evsanor.pressreader.android.channel_download").apply {
                    setContentTitle(context.getString(R.string.pr_downloading_notification_text))
                    setSmallIcon(android.R.drawable.stat_sys_download)
                    // In digitization mode the notification has no tap target.
                    setContentIntent(if (isDigitization) null else pendingIntent)
                    setOngoing(true)
                    setOnlyAlertOnce(true)
                    // Overrides the channel given to the constructor with the app's downloading
                    // channel.
                    setChannelId(channelIdFor(2))
                }
            }

            var totalItems = 0
            var totalProgress = 0
            var progress = 0
            var previousItems = false
            val sb = StringBuilder()

            AppContainer.getInstance().getUserProvider().getOrLoadItems().forEach { entry ->
                val item = entry as LibraryItem

                // Counts only items that are downloading, visible and not complete; each adds its
                // percent to progress and 100 to the maximum.
                if (item.isDownloading && !item.isHidden && !item.isComplete) {
                    if (previousItems) {
                        sb.append(", ")
                    }

                    progress += item.progressPercent
                    totalProgress += 100
                    totalItems++

                    previousItems = true
                    sb.append(item.title)
                }
            }

            when {
                // Example: two items at 40 and 100 percent give progress 140 of 200, so the bar
                // shows 70 percent with a count of 2. When every counted item is at 100, progress
                // equals the maximum, and the notification is cancelled as in the no-download
                // case.
                totalProgress > 0 && progress < totalProgress && totalItems > 0 -> {
                    AppContainer.getInstance().exceptionReporter?.reportException(Throwable("totalProgress: $totalProgress, progress: $progress, totalItems: $totalItems, sb: $sb"))
                    builder?.also {
                        it.setProgress(totalProgress, progress, false)
                        it.setContentText(sb.toString())
                        it.setNumber(totalItems)
                    }

                    notificationManager?.notify(101, builder?.build())
                }
                else -> {
                    AppContainer.getInstance().exceptionReporter?.reportException(Throwable("totalProgress: $totalProgress, progress: $progress, totalItems: $totalItems, sb: $sb"))
                    // Clearing the builder makes the next call rebuild it with a fresh intent and
                    // settings.
                    builder = null
                    notificationManager?.cancel(101)
                }
            }

        } catch (e: NullPointerException) {
            // Null failures from services or items are logged and reported rather than thrown to
            // the caller.
            Logger.root.log(e)
            AppContainer.getInstance().exceptionReporter?.reportException(e)
        }
    }

    companion object {

        @JvmStatic
        fun channelIdFor(importance: Int): String {
            // Example: importance 2 gives appName followed by .downloading, 1 gives appName
            // followed by .issue, and any other value gives appName followed by .default.
            return AppContainer.getInstance().appConfiguration.appName + when (importance) {
                2 -> ".downloading"
                1 -> ".issue"
                else -> ".default"
            }
        }

        @JvmStatic
        fun showIssueNotification(context: Context, item: LibraryItem) {
            // Items not marked pending are skipped, so an issue is not announced twice.
            if (item.isPendingNotification) {
                val builder = AppContainer.getInstance().notificationHelper.buildNotification(
                        AppContainer.getInstance().context,
                        null,
                        DeepLinkItem.MyLibrary(item.cid),
                        item.title,
                        item.getIssueInfo().formatDate(context.getString(R.string.date_format_1), Locale.getDefault()),
                        "com.evsanor.pressreader.android.channel_download"
                )

                try {
                    // Glide's submit().get() blocks the calling thread until each image has
                    // loaded.
                    val density = DeviceInfo.dpToPx(64)

                    val thumbnail = Glide.with(context).asBitmap().load(item.thumbnailDir)
                            .submit(density, density).get()

                    builder.setLargeIcon(thumbnail as Bitmap)

                    // The big picture is requested 450 dp wide and half that tall, top-cropped. It
                    // loads from the section URL or, when that is empty, from the thumbnail.
                    val sectionSize = DeviceInfo.dpToPx(450)
                    val sectionUrl = item.fetchSections(sectionSize)
                    val bitmap = Glide.with(context).asBitmap()
                            .load(if (TextUtils.isEmpty(sectionUrl)) item.thumbnailDir else sectionUrl)
                            .apply(RequestOptions.bitmapTransform(TopCropTransformation())).submit(sectionSize, sectionSize / 2).get() as Bitmap

                    builder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap))
                } catch (e: Throwable) {
                    // Image failures are only logged; the notification is still posted, just
                    // without the images.
                    Logger.root.log(e)
                }

                // Using the issue code's hash as both request code and notification id gives each
                // issue its own entry, and a repeat for the same issue replaces it.
                val pendingIntent = PendingIntent.getActivity(
                        context,
                        item.issueCode.hashCode(),
                        AppContainer.getInstance().newsFeedService.createIssueIntent(item, null).apply {
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            action = Intent.ACTION_VIEW
                        },
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT)

                builder.addAction(0, context.getString(R.string.menu_issue_open).uppercase(Locale.getDefault()), pendingIntent)
                builder.setContentIntent(pendingIntent)
                builder.setAutoCancel(true)
                builder.setChannelId(channelIdFor(1))

                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.notify(item.issueCode.hashCode(), builder.build())

                item.isPendingNotification = false
                item.isNotificationShown = true
            }
        }
    }
}
