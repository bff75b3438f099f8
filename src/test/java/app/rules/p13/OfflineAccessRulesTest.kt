package app.rules.p13

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.library.LibraryItem
import app.ui2.AccessPermissionHandler
import app.ui2.isClockRolledBack
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.net.exception.ResponseException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/**
 * The expiry checks before a downloaded issue opens offline (jobs 8/17, NewspaperOpener through checkOfflineAccess and
 * AccessPermissionHandler; MyLibraryCatalog and BookLicenseController read the clock check too): a clock set back
 * counts as expired, a refreshed licence still valid opens the issue, a refusal with the server's text shows it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OfflineAccessRulesTest {
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Test
    fun clockIsSetBackWhenTheLastTimeSeenLiesAhead() {
        assertFalse(isClockRolledBack(context))
        lastTimeSeen(System.currentTimeMillis() - 60_000)
        assertFalse(isClockRolledBack(context))
        lastTimeSeen(System.currentTimeMillis() + 60_000)
        assertTrue(isClockRolledBack(context))
    }

    @Test
    fun refreshedLicenceStillValidOpensTheIssue() {
        var opened = 0
        val item = LibraryItem().apply { expirationDate = inDays(1) }

        AccessPermissionHandler(activity(), item) { opened++ }(item, null)

        assertEquals(1, opened)
    }

    @Test
    fun refusalShowsTheServersTextAndKeepsTheIssueClosed() {
        var opened = 0
        val handler = AccessPermissionHandler(activity(), LibraryItem()) { opened++ }

        handler(null, ResponseException(403, ""))
        assertNull(ShadowDialog.getLatestDialog())
        handler(null, ResponseException(403, "Licence expired"))

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("Licence expired", dialog.findViewById<android.widget.TextView>(android.R.id.message)?.text.toString())
        assertEquals(0, opened)
    }

    private fun activity(): Activity =
        Robolectric.buildActivity(Activity::class.java).setup().get().apply { setTheme(R.style.Theme_Pressreader) }

    private fun lastTimeSeen(millis: Long) = context.getSharedPreferences("lasttime", 0).edit().putLong("_", millis).commit()

    private fun inDays(days: Int) = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }.time
}
