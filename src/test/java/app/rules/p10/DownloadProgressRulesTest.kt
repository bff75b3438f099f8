package app.rules.p10

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import app.HostRunner
import app.TestApp
import app.di5.AppContainer
import app.download4.DownloadNotifier
import app.library.LibraryItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The ongoing download notification (job 18: DownloadTask's progress through DownloadNotifier) sums the downloads. */
@RunWith(HostRunner::class)
class DownloadProgressRulesTest : TestApp() {
    private fun item(title: String, state: Int, percent: Int) = LibraryItem().apply {
        this.title = title
        this.state.set(state)
        progress.set(percent)
    }

    @Test
    fun runningDownloadsAreSummedAndTheNotificationGoesWhenAllAreDone() {
        val context = RuntimeEnvironment.getApplication()
        val notifications = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // state bit 2: downloading, bit 1: downloaded
        val first = item("Prairie Voice", 2, 30)
        val second = item("Harbour Daily", 2, 50)
        AppContainer.getInstance().getUserProvider().items = arrayListOf(first, second, item("Done", 3, 100))
        val notifier = DownloadNotifier()
        notifier.updateDownloadProgress(context)
        val shown = notifications.getNotification(101).extras
        assertEquals(80 to 200, shown.getInt(Notification.EXTRA_PROGRESS) to shown.getInt(Notification.EXTRA_PROGRESS_MAX))
        assertEquals("Prairie Voice, Harbour Daily", shown.getCharSequence(Notification.EXTRA_TEXT).toString())

        first.state.set(1)
        second.state.set(1)
        notifier.updateDownloadProgress(context)
        assertNull(notifications.getNotification(101))
    }
}
