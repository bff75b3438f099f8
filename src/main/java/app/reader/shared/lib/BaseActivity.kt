package app.reader.shared.lib

import android.Manifest
import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.di5.AppContainer
import app.library.LibraryItem
import app.navigation2.NavigationBar

/**
 * The base of the reader's activities: the shell asks it whether it shows the drawer menu and
 * whether it is a reading screen. It also asks for access to the storage that holds an item.
 */
abstract class BaseActivity : AppCompatActivity() {
    open fun hasDrawerMenu(): Boolean = true

    open fun isReaderScreen(): Boolean = false

    private var onStorageGranted: Runnable? = null

    /** Runs [onGranted] once the app may read the storage of [item]: at once, or after the user allowed it. */
    open fun requestStorageAccess(onGranted: Runnable, item: LibraryItem) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            onGranted.run()
            return
        }
        onStorageGranted = onGranted
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), STORAGE_REQUEST)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == STORAGE_REQUEST) {
            val granted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
            val task = onStorageGranted
            onStorageGranted = null
            if (granted) task?.run()
        }
    }

    /** Opens the search screen, the publications search; [source] is the argument key of the screen that asked (e.g. the feed's carousel). */
    open fun startSearch(source: String) {
        AppContainer.getInstance().newsFeedService.goToTabFromNavigation(NavigationBar.ButtonName.SEARCH, this)
    }

    companion object {
        const val STORAGE_REQUEST = 0x5107

        /** Argument keys of the publication, issue and article a screen shows (e.g. the image gallery). */
        const val EXTRA_PUBLICATION_TITLE = "publication_title"
        const val EXTRA_PUBLICATION_ID = "publication_id"
        const val EXTRA_ISSUE_ID = "issue_id"
        const val EXTRA_ARTICLE_ID = "article_id"
    }
}
