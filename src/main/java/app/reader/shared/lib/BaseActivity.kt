package app.reader.shared.lib

import androidx.appcompat.app.AppCompatActivity

/**
 * The base of the reader's activities: the shell asks it whether it shows the drawer menu and
 * whether it is a reading screen.
 */
abstract class BaseActivity : AppCompatActivity() {
    open fun hasDrawerMenu(): Boolean = true

    open fun isReaderScreen(): Boolean = false
}
