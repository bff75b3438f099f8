// Library code (toolbar overflow-menu post) moved verbatim out of UiRunnable.kt: nothing constructs kind 2.
import androidx.appcompat.widget.Toolbar
            2 -> {
                (target as Toolbar).n()
            }
