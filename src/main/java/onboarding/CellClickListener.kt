/*
 * Handles taps on interest cells. For kind 0 it asks the host's view model to select the tapped
 * interest for the host's current type, then refreshes the cell's selected state through the
 * binder.
 */
package onboarding

import android.view.View
import com.evsanor.pressreader.android.onboarding.view.InterestCell
import com.evsanor.pressreader.android.core.onboarding.model.Interest

// Shared click listener; [kind] picks which of the click actions runs.
class CellClickListener(
    val owner: Any,
    val item: Any,
    val view: Any,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val binder = owner as InterestBinder
                val interest = item as Interest
                binder.host?.run {
                    host.viewModel.select(type, interest)
                }
                // Runs even when there is no host. The binder then reports false, and the cell
                // shows as unselected.
                binder.updateSelection(view as InterestCell, interest)
            }
        }
    }
}
