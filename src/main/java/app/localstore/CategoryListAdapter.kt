package app.localstore

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import catalog3.Category
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import filters.CategoryFilter

/**
 * The category list of the catalog filter panel: one fixed-size row per category, the filter's
 * current category marked as selected. A tap reports the category with the filter to listener.
 */
internal class CategoryListAdapter(
    private val items: List<HubItem.Category>,
    private val selectedCategory: Category?,
    private val filter: NewspaperFilter,
    private val itemWidth: Int,
    private val itemHeight: Int,
    private val padding: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var listener: CategoryFilter.Listener? = null

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as CategoryListViewHolder
        val category = items[position].category
        holder.titleView.text = category.displayName
        holder.itemView.isSelected = category.id == selectedCategory?.id
        holder.itemView.setOnClickListener {
            listener?.onFilterSelected(category, filter)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.local_store_menu_list_item_category, parent, false)
        view.setPadding(padding, padding, padding, padding)
        return CategoryListViewHolder(view, itemWidth, itemHeight)
    }

    internal class CategoryListViewHolder(view: View, width: Int, height: Int) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.title)

        init {
            view.layoutParams = FrameLayout.LayoutParams(width, height)
        }
    }
}
