package app.radio2

import android.view.View
import android.view.ViewGroup
import com.evsanor.pressreader.android.radio.databinding.FragmentRadioBinding
import l4.g1_2
import l4.y_2

class PreviewInsetsListener(
    private val binding: FragmentRadioBinding,
    private val baseBottomPadding: Int,
    private val baseHeight: Int,
    private val baseTopMargin: Int
) : y_2 {
    /**
     * Each pass rebuilds sizes from the base values captured before the listener was installed, so
     * repeated inset dispatches replace the offset instead of stacking it.
     */
    override fun a(windowInsets: g1_2, view: View): g1_2 {
        // system bars and display cutout
        val insets = windowInsets.a.g(135)
        val top = insets.b

        binding.toolbar.apply {
            layoutParams = (layoutParams as ViewGroup.LayoutParams).also {
                // The toolbar grows by top. Its top padding keeps its content below that added
                // band.
                it.height = baseHeight + top
            }

            // Bottom padding is left as it is. Only the other three sides come from the insets.
            setPadding(insets.a, top, insets.c, paddingBottom)
        }

        binding.radioContent.apply {
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).also {
                it.topMargin = baseTopMargin + top
            }

            setPadding(insets.a, paddingTop, insets.c, paddingBottom)
        }

        binding.radioToolbar.apply {
            setPadding(paddingLeft, paddingTop, paddingRight, baseBottomPadding + insets.d)
        }

        // The insets are returned unchanged, so child views still receive them.
        return windowInsets
    }
}
