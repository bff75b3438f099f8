package app.localstore

import android.os.Parcelable
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.arguments.getLayoutInflater
import com.evsanor.pressreader.android.R
import publications.hub.SearchHubViewModel
import publications.ui.PublicationsIssuesFragment
import java.util.ArrayList

/**
 * Shows one [IssueViewHolder] per category:
 * - [IssueViewHolder.header] with the category title,
 * - [IssueViewHolder.section] with the category issues.
 */
class PublicationsIssuesAdapter(
    val viewModel: SearchHubViewModel,
    val lifecycleOwner: LifecycleOwner,
    val navigator: PublicationsIssuesFragment,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * We save scroll state of [IssueViewHolder.section]
     * to restore that state while it's view is recycling and rebinding.
     */
    private val recyclerStates = ArrayList<Parcelable?>(viewModel.cids.size)
        .apply {
            // Pre-filled with nulls so recyclerStates[position] is valid for every position at
            // creation. Null means no scroll state has been saved yet.
            repeat(viewModel.cids.size) {
                add(null)
            }
        }

    override fun getItemCount(): Int = viewModel.cids.size

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        holder as IssueViewHolder
        // Saved before unbinding so the next bind at this position restores the section's scroll.
        val position = holder.bindingAdapterPosition
        recyclerStates[position] = holder.section.recyclerState

        // Cancelling, clearing the listener and removing observers keep a recycled holder from
        // receiving updates for a category it no longer shows.
        holder.section.subscription.clear()
        holder.section.scrollListener = null

        val liveData = viewModel.latestIssuesLiveDataList[position]
        liveData.removeObservers(lifecycleOwner)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = parent.getLayoutInflater()
            .inflate(R.layout.publications_issues_item, parent, false)
        return IssueViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as IssueViewHolder
        holder.bind(position, holder)
    }

    private fun IssueViewHolder.bind(position: Int, holder: IssueViewHolder) {
        val categoryId = viewModel.cids[position]
        val title = viewModel.titles[position]

        val searchResult = viewModel.latestIssuesLiveDataList[position]
            .getValue()
            ?.data

        // Until a result has arrived the section is bound with no items, and the observer below
        // delivers the result when it comes.
        val newspapers = searchResult?.newspapers
            .orEmpty()

        val columnCount = holder.header.context.resources.getInteger(R.integer.publications_column_count)
        // seeAll needs more than columnCount + 1 items. With 3 columns, 5 newspapers set it and
        // 4 do not.
        holder.header.bindHeader(
            title = title,
            seeAll = newspapers.size > columnCount + 1,
        )
        holder.header.listener =
            PublicationsHeaderListener2(
                adapter = this@PublicationsIssuesAdapter,
                categoryId = categoryId,
                title = title,
            )

        val baseUrl = viewModel.thumbnailUrl
        val recyclerState = recyclerStates[position]
        val filerMode = viewModel.searchRepository.filter.mode
        val section = holder.section
        section.bindItems(newspapers, baseUrl, recyclerState, filerMode)
        section.scrollListener = SectionScrollListener(this@PublicationsIssuesAdapter, categoryId)

        val liveData = viewModel.latestIssuesLiveDataList[position]
        // LiveData re-delivers its current value on observe while the owner is active, so the
        // section also receives the result it was just bound with.
        liveData.observe(lifecycleOwner) { result ->
            section.onResultChanged(result, emptyViewTitle = null)
        }
    }
}
