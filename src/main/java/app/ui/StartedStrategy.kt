package app.ui

import android.content.Context
import android.view.LayoutInflater
import androidx.compose.runtime.Composer
import theme.ThemeLocals
import theme.ThemeValues

/** The theme values in force for the Compose rows (read in the composer-passing form), and a layout inflater. */
class StartedStrategy {
    companion object {
        @JvmStatic
        fun getLayoutInflater(context: Context) = LayoutInflater.from(context)

        @JvmStatic
        fun currentThemeValues(composer: Composer): ThemeValues {
            composer.startReplaceableGroup(1911202489)
            val values = composer.consume(ThemeLocals.LOCAL_THEME_VALUES) as ThemeValues
            composer.endReplaceableGroup()
            return values
        }

        /** The same theme values, under the name the catalog filter rows read them by. */
        @JvmStatic
        fun getCurrentHolder(composer: Composer): ThemeValues = currentThemeValues(composer)
    }
}
