package app.catalog.ui2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import app.shimmer.shimmer
import com.evsanor.pressreader.android.R

/**
 * The title line under a shimmering cover: a 20.dp bar, as the retry cell draws it.
 */
@Composable
internal fun ShimmerTextPlaceholder(modifier: Modifier = Modifier) {
    Box(
        modifier
            .fillMaxWidth()
            .height(20.dp)
            .clip(RoundedCornerShape(dimensionResource(R.dimen.publication_corner_radius)))
            .shimmer()
    )
}
