package com.evsanor.pressreader.android.mylibrary

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * The filters of the downloaded issues (one row per filter, by title); a tapped row is handed to
 * [listener].
 */
class MyLibraryFilterAdapter(val context: Context) : RecyclerView.Adapter<MyLibraryFilterAdapter.FilterHolder>() {

    /** The filters the panel shows. */
    class Model(val items: List<NewspaperFilter>)

    var listener: ((NewspaperFilter) -> Unit)? = null

    var items: MutableList<NewspaperFilter> = mutableListOf()

    /** Rows are separated by dividers when the panel is shown as a popup. */
    var dividerEnabled = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun onModel(model: Model) {
        items = model.items.toMutableList()
        notifyDataSetChanged()
    }

    class FilterHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.sectionTitle)
        val divider: View = view.findViewById(R.id.divider)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterHolder =
        FilterHolder(LayoutInflater.from(context).inflate(R.layout.my_library_filter_list_item, parent, false))

    override fun onBindViewHolder(holder: FilterHolder, position: Int) {
        val filter = items[position]
        holder.title.text = filter.title
        holder.divider.visibility = if (dividerEnabled) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener { listener?.invoke(filter) }
    }

    override fun getItemCount(): Int = items.size
}
