package app.widget.styles

import androidx.compose.ui.unit.sp
import androidx.glance.text.FontWeight
import androidx.glance.text.TextStyle

/** The text styles of the home-screen widgets. */
object WidgetTextStyles {
    /** A widget's header title. */
    val title = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold)
}
