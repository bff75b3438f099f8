package app.onboarding

import app.issue2.Publication2
import com.evsanor.pressreader.android.onboarding.PublicationCell
import onboarding.OnboardingFragment

/**
 * Marks a publication cell as selected when the onboarding feed reports it as chosen.
 */
class PublicationSelectionBinder {

    @JvmField var holder: WatermarkHolder? = null

    @JvmField var binding: OnboardingFragment.Binding? = null

    /**
     * A missing binding or publication feed shows the cell as unselected.
     */
    fun bindSelection(cell: PublicationCell, publication: Publication2) {
        val binding = this.binding
        val isSelected = binding?.let {
            it.fragment.viewModel.publicationFeed?.isPublicationSelected(it.flag, publication)
        } ?: false
        cell.isSelected = isSelected
    }
}
