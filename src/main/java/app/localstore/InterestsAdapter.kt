/*
 * Shows interests as a list of cells that diff by id and name. submitInterests sets loadState,
 * wraps each interest in an InterestItem and submits the list. Binding fills in the name and
 * description and wires a click dispatcher. It also registers a pre-draw listener tagged with the
 * hash of the interest id; onViewRecycled resets that tag to 0 and clears the image.
 */
package app.localstore

import actions.ActionCallback
import app.callbacks6.DiffListAdapter
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import callbacks.ResetCallback
import app.articlepreview.DispatchingClickListener
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.publications.view.PublicationInteractionListener2
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestCell
import app.text.util.DeviceInfo
import com.evsanor.pressreader.android.core.onboarding.model.Interest
import outcomes.ActionResult
import app.publications.ui.InterestCellPreDrawListener

class InterestsAdapter(
    private val listener: PublicationInteractionListener2,
    private val spaced: Boolean
) : DiffListAdapter<InterestsAdapter.InterestItem, InterestsAdapter.InterestViewHolder>(diffCallback) {

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<InterestItem>() {
            override fun areItemsTheSame(oldItem: InterestItem, newItem: InterestItem): Boolean {
                // Two Interest items are the same row when their ids match; any pair that is not
                // both Interest counts as the same, though Interest is the only subtype
                // InterestItem has.
                return if ((oldItem is InterestItem.Interest) &&
                    (newItem is InterestItem.Interest)
                ) {
                    oldItem.interest.id == newItem.interest.id
                } else {
                    true
                }
            }

            override fun areContentsTheSame(oldItem: InterestItem, newItem: InterestItem): Boolean {
                return if ((oldItem is InterestItem.Interest) &&
                    (newItem is InterestItem.Interest)
                ) {
                    // Only the name is compared, so a change to the description alone does not
                    // rebind the row.
                    oldItem.interest.name == newItem.interest.name
                } else {
                    true
                }
            }
        }

        fun submitInterests(adapter: InterestsAdapter, result: List<Interest>) {
            // loadState is replaced before the list is submitted; an empty result submits an empty
            // list.
            adapter.loadState = ResetCallback(1)
            val list = mutableListOf<InterestItem>()
            result.forEach {
                list += InterestItem.Interest(it)
            }
            adapter.submitList(list)
        }
    }

    var loadState: ActionCallback<ActionResult>? = null

    /**
     * 150 dp converted to pixels. It is read in onCreateViewHolder, so a change only affects cells
     * created afterwards.
     */
    var cellWidth: Int = DeviceInfo.dpToPx(150)


    override fun getItemViewType(position: Int): Int {
        // Every item maps to view type 1; the when must stay exhaustive over the sealed
        // InterestItem.
        return when (getItem(position)) {
            is InterestItem.Interest -> 1
        }
    }


    override fun onBindViewHolder(holder: InterestViewHolder, position: Int) {
        // The ::class makes the when an expression, so the compiler requires it to cover every
        // InterestItem subtype.
        when (val interest = getItem(position)) {
            is InterestItem.Interest -> holder.bind(interest.interest, listener)
        }::class
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InterestViewHolder {
        val context = parent.context
        val resources = context.resources

        val cell = SearchResultsInterestCell(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(cellWidth, RecyclerView.LayoutParams.WRAP_CONTENT).also { iParams ->
                if (spaced) {
                    iParams.setMargins(
                        0,
                        0,
                        resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing),
                        0
                    )
                }

            }
            elevation = DeviceInfo.dpToPx(32).toFloat()
        }

        return InterestViewHolder(cell)
    }

    override fun onViewRecycled(holder: InterestViewHolder) {
        super.onViewRecycled(holder)
        val view = holder.itemView
        if (view is SearchResultsInterestCell) {
            // The tag set from the interest id in bind is reset to 0, and the image is cleared
            // before the view is reused.
            view.tag = 0
            view.clearImage()
        }
    }

    sealed class InterestItem {
        class Interest(val interest: com.evsanor.pressreader.android.core.onboarding.model.Interest) : InterestItem()
    }

    class InterestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(interest: Interest, listener: PublicationInteractionListener2) {
            val view = itemView as SearchResultsInterestCell
            view.setName(interest.name)
            val description = view.description
            if (description != null) {
                // TextUtils.isEmpty covers both null and empty, and either hides the description
                // with GONE so it takes no space.
                if (!TextUtils.isEmpty(interest.description)) {
                    description.visibility = View.VISIBLE
                    description.text = interest.description
                } else {
                    description.visibility = View.GONE
                }
            }
            view.setOnClickListener(DispatchingClickListener(6, listener, interest))
            // The pre-draw listener is only added when the cell has an image view; the view's tag
            // holds the hashCode of the interest id, and the same value is passed to the listener.
            if (view.image != null) {
                val tag = interest.id.hashCode()
                view.tag = tag
                view.viewTreeObserver.addOnPreDrawListener(InterestCellPreDrawListener(view, tag, listener, interest))
            }
        }
    }
}
