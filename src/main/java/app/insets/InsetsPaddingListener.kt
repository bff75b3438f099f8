/*
 * Pads the listened view with the top system inset and, depending on padBottom, the bottom inset;
 * left and right padding become zero, and the insets pass on unchanged.
 */
package app.insets

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

class InsetsPaddingListener(val padBottom: Boolean) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(listenedView: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // 7: status bars, navigation bars and caption bar
        val inset = insets.getInsets(7)
        // When padBottom is true the bottom padding is 0; when it is false the inset's bottom
        // value is used.
        val bottomPadding = if (padBottom) 0 else inset.bottom
        listenedView.setPadding(0, inset.top, 0, bottomPadding)
        return insets
    }
}
