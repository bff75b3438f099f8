package app.download4

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import androidx.core.app.b0_2
import androidx.core.app.y_2
import androidx.core.app.z_2
import androidx.core.graphics.drawable.IconCompat
import app.bitmap.transform.TopCropTransformation
import app.di5.AppContainer
import app.library.LibraryItem
import app.text.util.DeviceInfo
import com.bumptech.glide.c_2
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import imaging.ImageRequestOptions
import logging.Logger
import java.util.Locale

/**
 * Combines all active downloads into one ongoing notification with id 101.
 */
class DownloadNotifier {
    @Volatile
    @JvmField
    var builder: b0_2? = null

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

                val pendingIntent = PendingIntent.getActivity(context, 101, intent, PendingIntent.FLAG_IMMUTABLE)

                val isDigitization = AppContainer.getInstance().appConfiguration.appMode.isDigitizationApp

                builder = b0_2(context, "com.evsanor.pressreader.android.channel_download").apply {
                    e = b0_2.b(context.getString(R.string.pr_downloading_notification_text))
                    B.icon = android.R.drawable.stat_sys_download
                    // Digitization apps get no tap action.
                    g = if (isDigitization) null else pendingIntent
                    c(Notification.FLAG_ONGOING_EVENT, true)
                    c(Notification.FLAG_ONLY_ALERT_ONCE, true)
                    p = channelIdFor(2)
                }
            }

            var totalItems = 0
            var totalProgress = 0
            var progress = 0
            var previousItems = false
            val sb = StringBuilder()

            AppContainer.getInstance().userProvider.items().forEach { entry ->
                val item = entry as LibraryItem

                if (item.isDownloading() && !item.hidden && !item.isComplete) {
                    if (previousItems) {
                        sb.append(", ")
                    }

                    // Each counted item adds its percent to progress and 100 to totalProgress. For
                    // example, items at 30 and 50 give 80 of 200.
                    progress += item.progressPercent
                    totalProgress += 100
                    totalItems++

                    previousItems = true
                    sb.append(item.title)
                }
            }

            when {
                // Shown only while at least one item counts and the total is below full. When
                // every counted item reports 100, the notification is cancelled instead.
                totalProgress > 0 && progress < totalProgress && totalItems > 0 -> {
                    AppContainer.getInstance().media.report(Throwable("totalProgress: $totalProgress, progress: $progress, totalItems: $totalItems, sb: $sb"))
                    builder?.also {
                        it.n = totalProgress
                        it.o = progress
                        it.f = b0_2.b(sb.toString())
                        it.i = totalItems
                    }

                    notificationManager?.notify(101, builder?.a())
                }
                else -> {
                    AppContainer.getInstance().media.report(Throwable("totalProgress: $totalProgress, progress: $progress, totalItems: $totalItems, sb: $sb"))
                    builder = null
                    notificationManager?.cancel(101)
                }
            }

        } catch (e: NullPointerException) {
            Logger.root.log(e)
            AppContainer.getInstance().media.report(e)
        }
    }

    companion object {

        @JvmStatic
        fun channelIdFor(importance: Int): String {
            // For example, an appName of "X" with importance 2 gives "X.downloading". Any value
            // other than 1 or 2 gives ".default".
            return AppContainer.getInstance().appConfiguration.appName + when (importance) {
                2 -> ".downloading"
                1 -> ".issue"
                else -> ".default"
            }
        }

        @JvmStatic
        fun showIssueNotification(context: Context, item: LibraryItem) {
            // Shown once per pending item, because the flag is cleared after posting.
            if (item.isPendingNotification) {
                val builder = AppContainer.getInstance().notificationHelper.buildNotification(
                        AppContainer.getInstance().context,
                        null,
                        DeepLinkItem.MyLibrary(item.cid),
                        item.title,
                        item.getIssueInfo().getIssueDateString(context.getString(R.string.date_format_1), Locale.getDefault()),
                        "com.evsanor.pressreader.android.channel_download"
                )

                // Image failures are only logged, and the notification is still posted without
                // them. Each get() waits for its bitmap.
                try {
                    val density = DeviceInfo.dpToPx(64)

                    val thumbnail = c_2.b(context).c(context).g().U(item.thumbnailDir)
                            .Z(density, density).get()

                    builder.d(thumbnail as Bitmap)

                    val sectionSize = DeviceInfo.dpToPx(450)
                    val sectionUrl = item.fetchSections(sectionSize)
                    val bitmap = c_2.b(context).c(context).g()
                            .V(if (TextUtils.isEmpty(sectionUrl)) item.thumbnailDir else sectionUrl)
                            .M_2(ImageRequestOptions().transform(TopCropTransformation(), true)).Z(sectionSize, sectionSize / 2).get() as Bitmap

                    val style = z_2()
                    val icon = IconCompat(1)
                    icon.b = bitmap
                    style.a = icon
                    builder.e(style)
                } catch (e: Throwable) {
                    Logger.root.log(e)
                }

                val pendingIntent = PendingIntent.getActivity(
                        context,
                        item.issueCode.hashCode(),
                        AppContainer.getInstance().newsFeedService.createIssueIntent(item, null).apply {
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            action = Intent.ACTION_VIEW
                        },
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT)

                builder.b.add(y_2(0, pendingIntent, context.getString(R.string.menu_issue_open).uppercase(Locale.getDefault())))
                builder.g = pendingIntent
                builder.c(Notification.FLAG_AUTO_CANCEL, true)
                builder.p = channelIdFor(1)

                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.notify(item.issueCode.hashCode(), builder.a())

                item.isPendingNotification = false
                item.isNotificationShown = false
            }
        }
    }
}
