package app.widget.styles

import android.content.Context
import androidx.core.content.ContextCompat
import com.evsanor.pressreader.android.R

/** The colours of the home-screen widgets, read from the app's (day/night) colour resources. */
object WidgetColors {
    val scheme = Scheme(iconTint = ResourceColor(R.color.colorOnSurface))

    class Scheme(val iconTint: ResourceColor)

    /** A colour resource, resolved against the widget's context (ARGB). */
    class ResourceColor(private val colorRes: Int) {
        fun getColor(context: Context): Int = ContextCompat.getColor(context, colorRes)
    }
}
