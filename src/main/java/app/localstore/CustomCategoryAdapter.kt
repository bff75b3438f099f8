/*
 * Lists custom hub categories, each as a title and a number taken from the category's depth.
 * Tapping a row passes the whole hub item and the adapter's filter to the listener lambda.
 */
package app.localstore

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem

internal class CustomCategoryAdapter(private val filter: NewspaperFilter,
        private val categories: List<HubItem.Category>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var listener: ((HubItem.Category, NewspaperFilter) -> Unit)? = null

    override fun getItemCount() = categories.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as CustomCategoryViewHolder
        val category = categories[position]
        // Each hub item must hold a category; a null one throws.
        val title = category.category!!.displayName
        holder.titleView.text = title
        // The count column shows the depth, so a category at depth 2 shows "2".
        val count = category.category!!.depth.toString()
        holder.countView.text = count
        holder.itemView.setOnClickListener {
            // The listener gets the hub item itself rather than its inner category.
            listener?.invoke(category, filter)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.local_store_custom_category_item, parent, false)
        return CustomCategoryViewHolder(view)
    }

    inner class CustomCategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.title)
        val countView: TextView = view.findViewById(R.id.count)
    }

}
