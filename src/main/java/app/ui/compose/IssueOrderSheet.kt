/*
 * Draws the order sheet for a publication issue as a stateless composable: every value comes in as
 * a parameter and every user action goes out through a callback. From top to bottom it shows an
 * animated issue-date picker, an auto-download switch row, an animated supplements option and the
 * order controls. The order row appears only once issueBought is true and otherwise becomes a
 * spinner. Toggles reflect new values only after the caller recomposes with updated flags.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import app.download.DownloadState
import app.details.PublicationDetailsUiState
import buttons.OrderButton
import issue.model.CurrentIssue
import kotlinx.collections.immutable.ImmutableList
import progress.DownloadProgressButton
import theme.AppTheme
import transitions.defaultEnter
import transitions.defaultExit
import java.util.Date

@Composable
internal fun orderSheet(
    modifier: Modifier = Modifier,
    onDateSelected: (Date) -> Unit,
    onSubscribeChecked: (Boolean) -> Unit,
    onSupplementsChecked: (Boolean) -> Unit,
    onProgressClick: () -> Unit,
    onOrderClick: () -> Unit,
    onOrderClickSecondary: () -> Unit = {},
    onPaymentOptionsClick: () -> Unit,
    calendarItems: ImmutableList<IssueDateInfo>,
    currentIssue: CurrentIssue?,
    orderButtonType: PublicationDetailsUiState.OrderButtonText,
    issueBought: Boolean,
    issueInDownload: Boolean,
    emailVisible: Boolean,
    showSubscribeUi: Boolean,
    showSubscribeWithLabelUi: Boolean,
    emailEnabled: Boolean,
    supplementsEnabled: Boolean,
    downloadState: DownloadState,
    isFreeIssue: Boolean = false
) {
    // The when covers all five OrderButtonText values as an expression, so a new enum value stops
    // compilation until it gets a string here.
    val orderButtonText = when (orderButtonType) {
        PublicationDetailsUiState.OrderButtonText.Read -> R.string.menu_issue_read
        PublicationDetailsUiState.OrderButtonText.BuyIssue -> R.string.order_buy_this_issue
        PublicationDetailsUiState.OrderButtonText.Subscribe -> R.string.subscribe_to_read
        PublicationDetailsUiState.OrderButtonText.PremiumRead -> R.string.menu_issue_open_with_premium
        PublicationDetailsUiState.OrderButtonText.InstallVersion -> R.string.install_fullversion
    }
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        // Both conditions must hold. If the items become empty or the issue becomes null, the
        // picker plays its exit animation rather than disappearing at once.
        AnimatedVisibility(
            visible = calendarItems.isNotEmpty() && currentIssue != null,
            enter = defaultEnter,
            exit = defaultExit
        ) {
            IssueDatePicker(Modifier, calendarItems, currentIssue, onDateSelected)
        }
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the label all remaining width, which pushes the switch to the row's
            // end.
            Text(
                modifier = Modifier.weight(1f),
                text = stringResource(R.string.auto_download_new_issues),
                color = MaterialTheme.colorScheme.onSecondary,
                style = MaterialTheme.typography.bodyLarge
            )
            // checked is bound to showSubscribeUi. Tapping only calls onSubscribeChecked, so the
            // switch stays put until the caller changes that flag.
            Switch(
                checked = showSubscribeUi,
                onCheckedChange = { onSubscribeChecked(it) },
                colors = SwitchDefaults.colors(
                    checkedThumbColor = MaterialTheme.colorScheme.onPrimary,
                    checkedTrackColor = MaterialTheme.colorScheme.primary,
                    uncheckedThumbColor = MaterialTheme.colorScheme.onPrimary,
                    uncheckedTrackColor = AppTheme.colors.uncheckedTrack,
                    uncheckedBorderColor = Color.Transparent
                )
            )
        }
        // This visibility follows showSubscribeWithLabelUi, not the switch state, so the two can
        // differ.
        AnimatedVisibility(
            visible = showSubscribeWithLabelUi,
            enter = defaultEnter,
            exit = defaultExit
        ) {
            SupplementsOption(onSupplementsChecked, emailEnabled, supplementsEnabled)
        }
        Spacer(Modifier.height(12.dp))
        // When issueBought is false, none of the order, payment or progress controls are composed.
        // Only the indeterminate indicator shows.
        if (issueBought) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // The weighted column takes the width left after the spacer and the 40 dp progress
                // button, so the order button stretches to fill it.
                Column(modifier = Modifier.weight(1f)) {
                    OrderButton(
                        Modifier.fillMaxWidth(),
                        stringResource(orderButtonText),
                        issueInDownload,
                        { onOrderClick() }
                    )
                    // Payment options sit under the order button inside the same column, so
                    // showing them makes the row taller, not wider.
                    AnimatedVisibility(
                        visible = emailVisible,
                        enter = defaultEnter,
                        exit = defaultExit
                    ) {
                        PaymentOptions(onPaymentOptionsClick)
                    }
                }
                Spacer(Modifier.width(16.dp))
                DownloadProgressButton(Modifier.size(40.dp), downloadState, { onProgressClick() })
                // The overflow button is added only for free issues. It calls
                // onOrderClickSecondary, which defaults to a no-op.
                if (isFreeIssue) {
                    Spacer(Modifier.width(8.dp))
                    IconButton(onClick = { onOrderClickSecondary() }) {
                        Icon(Icons.Filled.MoreVert, contentDescription = null)
                    }
                }
            }
        } else {
            CircularProgressIndicator()
        }
    }
}
