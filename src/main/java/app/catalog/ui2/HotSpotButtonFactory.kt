/*
 * Builds a HotSpotFloatingButton for a given Context, tinting its background with the stored color
 * and binding the stored hot zone; being a Function1 of Context, it fits AndroidView's factory
 * parameter.
 */
package app.catalog.ui2

import android.content.Context
import android.content.res.ColorStateList
import androidx.annotation.ColorInt
import app.geo.StatusItem
import com.evsanor.pressreader.android.core.hotzone.ui.HotSpotFloatingButton

internal class HotSpotButtonFactory(
    @ColorInt val backgroundColor: Int,
    val hotZone: StatusItem
) : Function1<Context, HotSpotFloatingButton> {
    override operator fun invoke(context: Context): HotSpotFloatingButton {
        return HotSpotFloatingButton(context).also {
            it.backgroundTintList = ColorStateList.valueOf(backgroundColor)
            it.setHotSpot(hotZone)
        }
    }
}
