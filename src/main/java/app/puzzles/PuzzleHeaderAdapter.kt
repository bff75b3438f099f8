/*
 * Shows a single header row with a two-segment filter control above a puzzle list. Each holder
 * fills its segments once, when it is created. A tapped segment index becomes a PuzzleFilter by
 * ordinal and is passed to updateFilter. Binding selects the segment at filter's ordinal, so the
 * segment order must follow the enum order.
 */
package app.puzzles

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.publications.view.SegmentedFilterView

import puzzles2.PuzzleFilter

class PuzzleHeaderAdapter constructor(
    val updateFilter: (PuzzleFilter) -> Unit,
) : RecyclerView.Adapter<PuzzleHeaderAdapter.HeaderViewHolder>() {

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val segmentedFilter: SegmentedFilterView = itemView.findViewById(R.id.puzzleFilter)
        init {
            segmentedFilter.setSegments(listOf(
                /*0*/itemView.context.getString(R.string.all),
                /*1*/itemView.context.getString(R.string.game_filter_play_in_progress),
            ))
            // position indexes PuzzleFilter.values(), so segment 0 maps to the first constant and
            // segment 1 to the second.
            segmentedFilter.setOnSegmentSelectedListener { position -> updateFilter(PuzzleFilter.values()[position]) }
        }
    }

    /**
     * This is read only when a holder is bound, so assigning it does not redraw an already bound
     * row by itself.
     */
    var filter: PuzzleFilter = PuzzleFilter.All

    override fun getItemCount() = 1

    override fun onBindViewHolder(holder: HeaderViewHolder, position: Int) {
        holder.segmentedFilter.setSelectedIndex(filter.ordinal)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder {
        return HeaderViewHolder(
            itemView = LayoutInflater.from(parent.context).inflate(
                R.layout.puzzle_title_detail_header,
                parent,
                false
            )
        )
    }
}
