package app.compose3

import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.util.unpackFloat1
import androidx.compose.ui.util.unpackFloat2

/** The expanded filter popup's size: [width] by [height] (dp values). */
class PopupSizeModifier(private val width: Float, private val height: Float) : (Modifier) -> Modifier {
    override fun invoke(modifier: Modifier): Modifier = modifier.size(Dp(width), Dp(height))
}

/**
 * The expanded filter popup's place: under the tapped filter button, whose position (x, y in
 * pixels) is packed in [position] and whose height is [buttonHeight] (dp).
 */
class PopupPositionModifier(private val buttonHeight: Float, private val position: Long) : (Modifier) -> Modifier {
    override fun invoke(modifier: Modifier): Modifier = modifier.offset {
        IntOffset(unpackFloat1(position).toInt(), (unpackFloat2(position) + Dp(buttonHeight).toPx()).toInt())
    }
}
