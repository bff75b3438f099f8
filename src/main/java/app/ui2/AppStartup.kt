/*
 * Runs one-time application startup: logs the running version, runs CookieEnabler as a background
 * action, schedules a delayed cache cleanup and, on API 26 and later, creates the app's
 * notification channels. MainHandler.init() is called before the cleanup is posted onto
 * MainHandler.mainHandler, so that order must stay. The cleanup runs on TaskExecutor.DEFAULT in
 * three steps, each catching and reporting its own failures.
 */
package app.ui2

import com.evsanor.pressreader.android.core.MainHandler
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import logging.Logger
import com.google.android.gms.common.GoogleApiAvailability
import com.evsanor.pressreader.android.R
import android.app.NotificationChannel
import java.util.Calendar
import io.reactivex.internal.operators.completable.CompletableFromAction
import m1.GeneralChannelSetup
import app.articles4.CacheCleaner
import app.di5.AppInstance
import io.reactivex.schedulers.Schedulers

object AppStartup {

    /**
     * Deletes stale cached files in three independent steps; each step catches both Exception and
     * Error, so a failure in one is reported and the next step still runs.
     */
    private class CacheCleanupTask : TaskExecutor.CancellableTask() {

        override fun run() {
            // Its result is discarded; the call is made only for its side effect before the
            // subdirectories below are resolved.
            StorageUtils.getStorageDirectory(true)
            try {
                // The cutoff is now minus seven calendar days, passed as milliseconds; e.g. for a
                // run at noon, the cutoff is noon seven days earlier.
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.DATE, -7)
                CacheCleaner.deleteFilesOlderThan(StorageUtils.getSubdirectory("temp"), calendar.timeInMillis)
            } catch (e: Exception) {
                Logger.report(e)
            } catch (e: kotlin.Error) {
                Logger.report(e)
            }
            try {
                // Old issues are removed by CacheCleaner's own rule rather than by the seven-day
                // cutoff.
                CacheCleaner.deleteOldIssues()
            } catch (e: Exception) {
                Logger.report(e)
            } catch (e: kotlin.Error) {
                Logger.report(e)
            }
            // The same seven-day cutoff is computed afresh and applied to the store thumbnail
            // subdirectory.
            try {
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.DATE, -7)
                CacheCleaner.deleteFilesOlderThan(StorageUtils.getSubdirectory("store_thumbnail"), calendar.timeInMillis)
            } catch (e: Exception) {
                Logger.report(e)
            } catch (e: kotlin.Error) {
                Logger.report(e)
            }
        }
    }

    /**
     * Reads the application's context, device info and config, so all of them must already be
     * usable when this is called.
     */
    @JvmStatic
    fun initialize(application: AppInstance) {

        // Logs the version name once per call, under a tag taken from the app-name string.
        val message = "Started version " + application.deviceInfo.versionName
        val log = Logger.tree
        log.tag(application.context.getString(R.string.app_name))
        log.info(message)

        val prefRepo = CookieEnabler()

        // Runs prefRepo as a fire-and-forget action on the IO scheduler; because subscribe() has
        // no error handler, a failure goes to RxJava's global error handler.
        CompletableFromAction(prefRepo)
            .subscribeOn(Schedulers.io())
            .subscribe()

        // This must stay before the postDelayed call below, which uses MainHandler.mainHandler.
        MainHandler.init()

        // Cleanup is delayed by 10000 ms (10 s), then submitted to TaskExecutor.DEFAULT.
        MainHandler.mainHandler.postDelayed({ TaskExecutor.DEFAULT.submit(CacheCleanupTask()) }, 10000)

        val context = application.context
        // Notification channels exist only from API 26 on, so older versions skip both the channel
        // setup and the default-channel call.
        if (Build.VERSION.SDK_INT >= 26) {

            // The badge setting is read once and applied to every channel created below.
            val showBadge = AppInstance.get().config().notifications.showBadges
            // If this lookup returns null, no channel is created, but the default channel id is
            // still set afterwards.
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            if (notificationManager != null) {
                // Each channel is created only if its id is not registered yet, so the values set
                // in these blocks apply only when a channel is first created.
                if (notificationManager.getNotificationChannel("com.evsanor.pressreader.android.channel") == null) {
                    val notificationChannel = NotificationChannel(
                        "com.evsanor.pressreader.android.channel",
                        context.getString(R.string.general),
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                    // The helper runs before the light color and badge are set, so those two
                    // values override anything it sets for them.
                    GeneralChannelSetup.configure(notificationChannel)
                    notificationChannel.apply {
                        lightColor = context.getColor(R.color.pressreader_main_green)
                    }
                    notificationChannel.setShowBadge(showBadge)
                    notificationManager.createNotificationChannel(notificationChannel)
                }
                // The radio and download channels use low importance and get no light color.
                if (notificationManager.getNotificationChannel("com.evsanor.pressreader.android.channel_radio") == null) {
                    val notificationChannel = NotificationChannel(
                        "com.evsanor.pressreader.android.channel_radio",
                        context.getString(R.string.btn_listen),
                        NotificationManager.IMPORTANCE_LOW
                    )
                    notificationChannel.setShowBadge(showBadge)
                    notificationManager.createNotificationChannel(notificationChannel)
                }
                if (notificationManager.getNotificationChannel("com.evsanor.pressreader.android.channel_download") == null) {
                    val notificationChannel = NotificationChannel(
                        "com.evsanor.pressreader.android.channel_download",
                        context.getString(R.string.btn_downloading),
                        NotificationManager.IMPORTANCE_LOW
                    )
                    notificationChannel.setShowBadge(showBadge)
                    notificationManager.createNotificationChannel(notificationChannel)
                }
                // The breaking-news channel's id and base settings come from BreakingNewsChannel;
                // only the light color and badge are applied here.
                if (notificationManager.getNotificationChannel(BreakingNewsChannel.ID) == null) {
                    val notificationChannel =
                        BreakingNewsChannel.createChannel(
                            context.getString(R.string.breaking_news)
                        )
                    notificationChannel.apply {
                        lightColor = context.getColor(R.color.pressreader_main_green)
                    }
                    notificationChannel.setShowBadge(showBadge)
                    notificationManager.createNotificationChannel(notificationChannel)
                }
            }

            // Makes the general channel the default for Google Play services notifications; this
            // runs on API 26+ even when the notification manager was null.
            GoogleApiAvailability.getInstance()
                .setDefaultNotificationChannelId(context, "com.evsanor.pressreader.android.channel")
        }
    }
}
