package app.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * One issue date of the details calendar: its date (a click chooses that issue, handed back to
 * [onIssueClicked]) and its Download button ([onActionClicked]).
 */
@Composable
fun IssueCalendarCard(
    modifier: Modifier?,
    item: IssueDateInfo,
    onIssueClicked: (IssueDateInfo) -> Unit,
    onActionClicked: () -> Unit,
) {
    Card(modifier = (modifier ?: Modifier).fillMaxWidth().padding(4.dp).clickable { onIssueClicked(item) }) {
        Column(modifier = Modifier.padding(8.dp)) {
            Text(
                text = item.date?.let { SimpleDateFormat("EEE, d MMM, yyyy", Locale.getDefault()).format(it) }.orEmpty(),
                style = MaterialTheme.typography.labelMedium,
            )
            TextButton(onClick = onActionClicked) { Text(stringResource(R.string.btn_download)) }
        }
    }
}
