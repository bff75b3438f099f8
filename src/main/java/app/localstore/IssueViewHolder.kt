/*
 * Holds the header and section views of one category row for PublicationsIssuesAdapter.
 */
package app.localstore

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView

class IssueViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val header: PublicationsHeaderView =
        view.findViewById(R.id.publications_issues_item_header)
    val section: PublicationsSectionView =
        view.findViewById(R.id.publications_issues_item_section)

    companion object {
        // The adapter shown does not override getItemViewType, so every row has the default type
        // 0.
        const val viewType = 0
    }
}
