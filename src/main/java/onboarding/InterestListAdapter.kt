/*
 * Shows onboarding interests in a RecyclerView, with an optional header and a trailing loading or
 * error row, and diffs list updates with the companion's diffCallback. Each row's viewType decides
 * which view is created: on phones item rows become text cells, on tablets card cells. Binding
 * fills in the name, description and selection and attaches a click listener. When the cell has an
 * image view, binding also tags the cell with the interest id hash and waits for a pre-draw before
 * loading the image. Recycled interest cells are reset so stale content does not carry over.
 */
package onboarding

import app.callbacks6.DiffListAdapter
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ClickDispatch
import com.google.android.material.button.MaterialButton
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.onboarding.view.CardInterestCell
import com.evsanor.pressreader.android.onboarding.view.InterestCell
import com.evsanor.pressreader.android.onboarding.view.TextInterestCell
import android.view.LayoutInflater
import app.text.util.DeviceInfo
import com.evsanor.pressreader.android.core.onboarding.model.Interest

class InterestListAdapter(
    val binder: InterestBinder,
    val headerType: HeaderType?
) : DiffListAdapter<InterestListAdapter.Row, RecyclerView.ViewHolder>(
    diffCallback
), HeaderFooterState {

    /**
     * Base type for list rows. Its viewType is what getItemViewType returns and what
     * onCreateViewHolder switches on.
     */
    abstract class Row(val viewType: Int) {

        class HeaderRow(val headerType: HeaderType) : Row(VIEW_TYPE_HEADER)

        class InterestRow(val interest: Interest) : Row(VIEW_TYPE_ITEM)

        /**
         * Takes its viewType from the caller, so the value decides the layout in
         * onCreateViewHolder. getFooterIndex, by contrast, recognises the row by its class.
         */
        class LoadingRow(viewType: Int) : Row(viewType)

        class ErrorRow(viewType: Int) : Row(viewType)
    }

    enum class HeaderType {
        ChooseHeader
    }

    var onDataChanged: LazyProvider? = null
    /**
     * Header presence comes from the constructor argument, not from whether a HeaderRow is in the
     * list.
     */
    override fun hasHeader(): Boolean = headerType != null

    /**
     * Returns the last index when the list ends in a loading or error row, and -1 otherwise. For
     * example, five rows ending in a LoadingRow give 4, and an empty list gives -1.
     */
    override fun getFooterIndex(): Int {
        val lastIndex = itemCount - 1
        val lastItem = if (itemCount > 0) getItem(lastIndex) else null
        return when (lastItem) {
            is Row.LoadingRow, is Row.ErrorRow -> lastIndex
            else -> -1
        }
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as InterestViewHolder
        // Only InterestRow binds data here. Header, loading and error views are fully set up when
        // they are created.
        val model = getItem(position) ?: return
        when (model) {
            is Row.InterestRow -> {
                val cell = holder.itemView as InterestCell
                val interest = model.interest
                cell.name?.text = interest.name
                cell.description?.apply {
                    // A null or zero-length description hides the view entirely so it takes no
                    // space in the cell.
                    if (TextUtils.isEmpty(interest.description)) {
                        visibility = View.GONE
                    } else {
                        visibility = View.VISIBLE
                        text = interest.description
                    }
                }
                cell.subscribeButton?.apply {
                    visibility = View.VISIBLE
                }
                // Selection is read afresh on every bind, so the cell shows the current state
                // rather than what it showed for an earlier row.
                binder.updateSelection(cell, interest)
                cell.setOnClickListener(CellClickListener(binder, interest, cell, 0))
                if (cell.image != null) {
                    // The tag ties later image callbacks to this interest. Each callback compares
                    // the tag and discards its result if the cell has been rebound.
                    val tag = interest.id.hashCode()
                    cell.tag = tag
                    // Width is zero until layout, so the image load waits for the pre-draw pass
                    // instead of starting here.
                    cell.viewTreeObserver.addOnPreDrawListener(
                        CellPreDrawListener(
                            cell,
                            tag,
                            binder,
                            interest
                        )
                    )
                }
            }
            else -> {} //Do nothing
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = when (viewType) {
            VIEW_TYPE_HEADER -> LayoutInflater.from(parent.context).inflate(R.layout.onboarding_header_cell, parent, false).apply {
                findViewById<TextView>(com.facebook.R.id.text)
                    .setText(R.string.onboarding_interests_header)
            }
            VIEW_TYPE_LOADING -> LayoutInflater.from(parent.context).inflate(R.layout.pr_loading_cell, parent, false)
            VIEW_TYPE_ERROR -> LayoutInflater.from(parent.context).inflate(R.layout.onboarding_error_cell, parent, false).apply {
                // The retry button's clicks are routed back to this adapter through ClickDispatch
                // with action 3.
                findViewById<MaterialButton>(R.id.error_cell_try_again_button)
                    .setOnClickListener(
                        ClickDispatch(3, this@InterestListAdapter)
                    )
            }
            else -> {
                when {
                    // Phones get wrap-content text cells with an 8dp margin on every side. Tablets
                    // get full-width card cells whose margin comes from a dimension resource.
                    !DeviceInfo.isTablet() -> {
                        val newCell = TextInterestCell(parent.context)
                        val layoutParams = RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.WRAP_CONTENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT
                        ).apply {
                            val cellPadding = DeviceInfo.dpToPx(8)
                            setMargins(cellPadding, cellPadding, cellPadding, cellPadding)
                        }
                        newCell.layoutParams = layoutParams
                        newCell
                    }
                    else -> {
                        val res = parent.context.resources
                        val newCell = CardInterestCell(parent.context)
                        val layoutParams = RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT
                        ).apply {
                            val cellPadding =
                                res.getDimensionPixelOffset(R.dimen.onboarding_grid_cell_horizontal_padding)
                            setMargins(cellPadding, cellPadding, cellPadding, cellPadding)
                        }
                        newCell.layoutParams = layoutParams
                        newCell
                    }
                }
            }
        }
        return InterestViewHolder(view)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        holder as InterestViewHolder
        // The base class is called first, and then the cell's own state is cleared.
        super.onViewRecycled(holder)
        val cell = holder.itemView
        // Only interest cells are reset. Header, loading and error views hold no per-row state.
        if (cell is InterestCell) {
            cell.reset()
        }
    }

    class InterestViewHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        const val VIEW_TYPE_ITEM = 2
        const val VIEW_TYPE_HEADER = 1
        const val VIEW_TYPE_LOADING = 3
        const val VIEW_TYPE_ERROR = 4

        /**
         * Rows count as the same item when their view types match and, for two interest rows,
         * their ids also match. For contents, interest rows compare only names and header rows
         * compare only their header type.
         */
        val diffCallback = object : DiffUtil.ItemCallback<Row>() {

            override fun areItemsTheSame(old: Row, new: Row): Boolean {
                val sameType = old.viewType == new.viewType
                val differentInterest =
                    old is Row.InterestRow &&
                            new is Row.InterestRow &&
                            (old.interest.id != new.interest.id)
                // For example, two LoadingRows or two HeaderRows always count as the same item,
                // while two InterestRows with different ids do not.
                return sameType && differentInterest.not()
            }

            override fun areContentsTheSame(old: Row, new: Row) = when {
                // A changed description or image URL under the same name reads as unchanged, so
                // the diff reports no change for that row.
                old is Row.InterestRow && new is Row.InterestRow -> old.interest.name == new.interest.name
                old is Row.HeaderRow && new is Row.HeaderRow -> old.headerType == new.headerType
                else -> true
            }
        }
    }
}
