package formatting

import java.text.SimpleDateFormat
import java.util.Locale

/** Shared date formats. */
object DateFormats {
    /** A readable date and time, e.g. for the install time of the current version. */
    @JvmField
    val FRIENDLY_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
}
