/*
 * Shows book categories as rows with name and count. Clicking a row hands code 5, this adapter and
 * that row's category to a ListClickListener.
 */
package app.localstore

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.books2.BookCategory
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.PublicationsFilterRefC
import app.books.listeners.ListClickListener

class BookCategoryAdapter(val categories: List<BookCategory>, val filter: NewspaperFilter) : RecyclerView.Adapter<BookCategoryAdapter.BookCategoryViewHolder>() {

    var publicationsView: PublicationsFilterRefC? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookCategoryViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.local_store_book_category_item, parent, false)
        return BookCategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: BookCategoryViewHolder, position: Int) {
        val category = categories[position]
        holder.itemView.setOnClickListener(ListClickListener(5, this@BookCategoryAdapter, category))
        holder.title.text = category.name
        // A null count shows empty text rather than the word null.
        holder.count.text = category.count?.toString() ?: ""
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    inner class BookCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * This id comes from com.facebook.R, not the app's R. The row layout must contain a view
         * with it, because a missing view fails the non-null TextView when the holder is created.
         */
        val title: TextView = itemView.findViewById(com.facebook.R.id.title)
        val count: TextView = itemView.findViewById(R.id.count)
    }

}
