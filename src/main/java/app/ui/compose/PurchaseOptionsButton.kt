/*
 * Builds a full-width secondary accent button labelled with the purchase-options string, for use
 * as AnimatedVisibility content.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.compose4.AccentButton
import com.evsanor.pressreader.android.R

/**
 * Returns the content lambda instead of drawing it, so callers pass the result as
 * AnimatedVisibility content; onPurchaseClick runs on each tap.
 */
internal fun PurchaseOptionsButton(
    onPurchaseClick: () -> Unit
): @Composable AnimatedVisibilityScope.() -> Unit = {
    AccentButton(
        modifier = Modifier
            .fillMaxWidth(1f)
            .padding(top = 4.dp),
        text = stringResource(R.string.order_open_purchase_options),
        isPrimary = false,
        onClick = { onPurchaseClick() },
    )
}
