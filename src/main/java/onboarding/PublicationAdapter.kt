/*
 * Shows onboarding rows from a submitted list of RowItem values: a header, publications, and a
 * loading or error footer. diffCallback decides which rows moved or changed. onCreateViewHolder
 * builds each view once per view type. onBindViewHolder fills only publication cells: it sets the
 * click handler, the selection state from the presenter, and an image load that waits until the
 * next pre-draw. onViewRecycled resets the view state that binding changed, so a reused cell does
 * not show the earlier publication.
 */
package onboarding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import app.article.DelegatingAction
import app.callbacks6.DiffListAdapter
import app.issue2.Publication2
import app.onboarding.CallbackDispatcher
import app.onboarding.ImageLoadOnPreDraw
import app.onboarding.PublicationClickListener
import app.onboarding.PublicationSelectionBinder
import app.puzzles.ActionClickListener

import com.google.android.material.button.MaterialButton
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.onboarding.PublicationCell

class PublicationAdapter(
    private val presenter: PublicationSelectionBinder,
    private val header: HeaderType?
) : DiffListAdapter<PublicationAdapter.RowItem, RecyclerView.ViewHolder>(diffCallback),
    HeaderFooterState {

    var listener: DelegatingAction? = null

    override fun hasHeader(): Boolean {
        // The result depends only on the constructor argument; a HeaderItem row still has to be in
        // the submitted list to appear.
        return header != null
    }

    override fun getFooterIndex(): Int {
        // Only the last row is checked. With five rows ending in a LoadingItem the footer index is
        // 4; with an empty list, or a publication last, it is -1.
        val lastItem = if (itemCount > 0) getItem(itemCount - 1) else null
        return when (lastItem) {
            is RowItem.ErrorItem,
            is RowItem.LoadingItem,
            -> itemCount - 1
            else -> -1
        }
    }

    override fun getItemViewType(position: Int): Int {
        // ErrorItem and LoadingItem carry whatever view type they were built with.
        // onCreateViewHolder turns any value it does not recognise into a publication cell.
        return getItem(position).viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from onCreateViewHolder as a PublicationViewHolder, so this cast
        // holds. Header, loading and error views need no binding because they are set up when
        // created.
        val publicationViewHolder = holder as PublicationViewHolder
        when (val item = this.getItem(position)) {
            is RowItem.PublicationItem -> {
                val cell = publicationViewHolder.itemView as PublicationCell

                val publication = item.publication

                // A new listener is set on each bind, replacing the one left from the row the cell
                // showed before.
                cell.setOnClickListener(PublicationClickListener(presenter, publication, cell))
                cell.showPlaceholder()
                cell.setName(publication.title ?: "")
                // The ribbon may be absent. Because it is shown only for free publications, a paid
                // row hides a ribbon left visible from an earlier bind.
                cell.ribbon?.visibility = if (publication.isFree) View.VISIBLE else View.GONE

                presenter.bindSelection(cell, publication)

                val info = NewspaperInfo.create(publication.cid, null)
                val image = cell.image
                // The image is tagged with the info hash, which the pre-draw listener also receives
                val hashCode = info.hashCode()
                image.tag = hashCode
                image.viewTreeObserver.addOnPreDrawListener(
                    ImageLoadOnPreDraw(image, hashCode, presenter, info, CallbackDispatcher(0, cell))
                )
            }
            else -> {
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PublicationViewHolder(
            when (viewType) {
                RowItem.TYPE_HEADER -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.onboarding_header_cell, parent, false)
                    // The header text is fixed when the view is created, so the headerType of a
                    // HeaderItem does not change what is shown.
                    view.findViewById<TextView>(R.id.text).setText(R.string.onboarding_publications_header)
                    view
                }
                RowItem.TYPE_LOADING -> {
                    LayoutInflater.from(parent.context).inflate(R.layout.pr_loading_cell, parent, false)
                }
                RowItem.TYPE_ERROR -> {
                    LayoutInflater.from(parent.context).inflate(R.layout.onboarding_error_cell, parent, false).apply {
                        val tryAgainButton = findViewById<MaterialButton>(R.id.error_cell_try_again_button)
                        // This ActionClickListener is the app.puzzles one, not
                        // actions.ActionClickListener. It is attached once per created error view,
                        // with code 4 and this adapter.
                        tryAgainButton.setOnClickListener(
                            ActionClickListener(
                                4,
                                this@PublicationAdapter
                            )
                        )
                    }
                }
                else -> {
                    val resources = parent.context.resources

                    val cell = PublicationCell(parent.context)

                    val ph = resources.getDimensionPixelOffset(R.dimen.onboarding_grid_cell_horizontal_padding)
                    val pv = resources.getDimensionPixelOffset(R.dimen.onboarding_grid_cell_vertical_padding)

                    // Turning clipToPadding off lets the cell's children draw into the padding
                    // area around them.
                    cell.setPadding(ph, pv, ph, pv)
                    cell.clipToPadding = false

                    cell.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                    cell
                }
            }
        )
    }

    class PublicationViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView)

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        with(holder as PublicationViewHolder) {
            val view = holder.itemView
            if (view is PublicationCell) {
                // Tags go back to 0, so the view no longer carries the old row's info hash. Alpha
                // and isSelected return to 1 and false, whatever the last bind left.
                view.tag = 0
                view.image.tag = 0
                view.alpha = 1f
                view.isSelected = false
                view.showPlaceholder()
            }
        }
    }

    enum class HeaderType {
        ChooseHeader
    }

    /**
     * HeaderItem and PublicationItem fix their own view type, while ErrorItem and LoadingItem take
     * it as a constructor argument.
     */
    sealed class RowItem(open val viewType: Int) {
        class HeaderItem(
            val headerType: HeaderType
        ) : RowItem(TYPE_HEADER)
        class ErrorItem(
            viewType: Int
        ) : RowItem(viewType)
        class PublicationItem(
            val publication: Publication2
        ) : RowItem(TYPE_PUBLICATION)
        class LoadingItem(
            viewType: Int
        ) : RowItem(viewType)

        companion object {
            const val TYPE_HEADER = 1
            const val TYPE_PUBLICATION = 2
            const val TYPE_LOADING = 3
            const val TYPE_ERROR = 4
        }
    }

    companion object {
        /**
         * Two publications with the same id but a new title count as the same item with changed
         * contents, so the row is rebound in place rather than moved. Two LoadingItems of type 3
         * always match. Any pair other than two headers or two publications counts as unchanged.
         */
        val diffCallback = object : DiffUtil.ItemCallback<RowItem>() {
            // Compares header types and publication titles
            override fun areContentsTheSame(
                oldItem: RowItem, newItem: RowItem
            ): Boolean {
                return if (oldItem is RowItem.HeaderItem && newItem is RowItem.HeaderItem) {
                    oldItem.headerType == newItem.headerType
                } else if (oldItem is RowItem.PublicationItem && newItem is RowItem.PublicationItem) {
                    oldItem.publication.title == newItem.publication.title
                } else {
                    true
                }
            }
            // Compares view types and publication ids
            override fun areItemsTheSame(
                oldItem: RowItem, newItem: RowItem
            ): Boolean {
                return (oldItem.viewType == newItem.viewType) &&
                    if (oldItem is RowItem.PublicationItem && newItem is RowItem.PublicationItem) {
                        oldItem.publication.id == newItem.publication.id
                    } else {
                        true
                    }
            }
        }
    }
}
