@file:JvmName("IssueDatePickerKt")

package app.ui.compose

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import com.evsanor.pressreader.android.R
import issue.model.CurrentIssue
import java.util.Date

/**
 * Hosts the calendar view for the issue dates; without a current issue date nothing is shown.
 */
@Composable
internal fun IssueDatePicker(
    modifier: Modifier,
    issues: List<*>,
    currentIssue: CurrentIssue?,
    onDateSelected: (Date) -> Unit,
) {
    val string = stringResource(R.string.title_publishing_subtitle, "daily")
    val date: Date? = currentIssue?.date
    // Without a date nothing is hosted.
    if (date != null) {
        @Suppress("UNCHECKED_CAST")
        val factory = remember(onDateSelected) { DateSelectedLambda(0, onDateSelected) } as (Context) -> View
        // The update block captures the date, the issue list and the formatted subtitle, so it is
        // rebuilt when any one of them changes.
        @Suppress("UNCHECKED_CAST")
        val updateBlock = remember(date, issues, string) { CalendarDateLambda(date, issues, string, 0) } as (View) -> Unit
        // Hosts the calendar view: factory, modifier and update block.
        AndroidView(factory = factory, modifier = modifier, update = updateBlock)
    }
}
