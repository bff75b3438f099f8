/*
 * Pads the radio screen for window insets. The toolbar grows by the top inset and takes the side
 * insets as padding, the content moves down by the same top inset, and the bottom bar's padding
 * grows by the bottom inset. The base sizes are passed in once, so each inset pass adds to fixed
 * values and repeated passes do not stack.
 */
package app.radio2

import android.view.View
import android.view.ViewGroup
import com.evsanor.pressreader.android.radio.databinding.FragmentRadioBinding
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

class PreviewInsetsListener(
    private val binding: FragmentRadioBinding,
    private val baseBottomPadding: Int,
    private val baseHeight: Int,
    private val baseTopMargin: Int
) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        // system bars and display cutout
        val insets = windowInsets.getInsets(135)
        val top = insets.top

        binding.toolbar.apply {
            layoutParams = (layoutParams as ViewGroup.LayoutParams).also {
                it.height = baseHeight + top
            }

            setPadding(insets.left, top, insets.right, paddingBottom)
        }

        binding.radioContent.apply {
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).also {
                it.topMargin = baseTopMargin + top
            }

            setPadding(insets.left, paddingTop, insets.right, paddingBottom)
        }

        binding.radioToolbar.apply {
            setPadding(paddingLeft, paddingTop, paddingRight, baseBottomPadding + insets.bottom)
        }

        // The insets are returned unconsumed, so child views still receive them.
        return windowInsets
    }
}
