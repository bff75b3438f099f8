/*
 * Holds the host and the disposable set shared by the adapter's click and image-load helpers. The
 * disposables must be assigned before any image load subscribes.
 */
package onboarding

import com.evsanor.pressreader.android.onboarding.view.InterestCell
import io.reactivex.disposables.CompositeDisposable
import com.evsanor.pressreader.android.core.onboarding.model.Interest

class InterestBinder {

    var host: OnboardingFragment.Host? = null
    lateinit var disposables: CompositeDisposable
    fun updateSelection(cell: InterestCell, interest: Interest) {
        val isSelected = host?.run {
            // With no host or no interests manager, the cell falls back to unselected.
            host.viewModel.interestsManager?.isSelected(type, interest)
        } ?: false
        cell.isSelected = isSelected
    }
}
