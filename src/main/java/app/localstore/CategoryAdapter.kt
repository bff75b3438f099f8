/*
 * Shows hub categories as fixed-size padded tiles, each with a title and an image URL built from
 * the base URL and the category id. Taps are reported to an optional listener together with the
 * adapter's filter. Images load through Glide, and the image view is hidden while the user setting
 * hides images.
 */
package app.localstore

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.arguments.hide
import app.di5.AppContainer
import catalog3.Category
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem

internal class CategoryAdapter(private val data: List<HubItem.Category>,
    private val baseUrl: String,
    private val filter: NewspaperFilter,
    private val itemWidth: Int,
    private val itemHeight: Int,
    private val padding: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var listener: CategoryClickListener? = null

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as CategoryViewHolder
        // Every hub item must carry a category; a null one throws here.
        val category = data[position].category!!
        val categoryTitle = category.displayName
        holder.titleView.text = categoryTitle
        // An id that is null or empty gets no image.
        val hasImage = !TextUtils.isEmpty(category.id)
        holder.imageView.let {
            when {
                hasImage -> {
                    // The URL adds no separator of its own, so baseUrl must already end with one:
                    // a base of ".../img/" and id "news" give ".../img/cat-news.jpg".
                    val categoryImageSrc = "${baseUrl}cat-${category.id}.jpg"
                    Glide.with(it).load(categoryImageSrc).into(it)
                }
                else -> {
                    // Clearing cancels a pending load on a recycled holder, so an earlier row's
                    // image cannot arrive late in this row.
                    Glide.with(it).clear(it)
                    it.setImageDrawable(null)
                }
            }
        }


        when {
            // The setting is read on every bind, so a change applies to rows bound after it.
            AppContainer.instance.userSettings.isImagesHidden() -> holder.imageView.hide()
        }

        // The listener is read at click time, so one set after binding still receives the tap.
        holder.itemView.setOnClickListener {
            listener?.onCategoryClick(category, filter)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
                R.layout.local_store_menu_list_item_category,
                parent, false)
        // The same padding is applied on all four sides of every tile.
        view.setPadding(padding, padding, padding, padding)
        return CategoryViewHolder(view, itemWidth, itemHeight)
    }

    internal inner class CategoryViewHolder(view: View, width: Int, height: Int) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.image)
        val titleView: TextView = view.findViewById(R.id.title)

        init {
            // Every tile gets the width and height given to the adapter, whatever the layout file
            // declares.
            view.layoutParams = FrameLayout.LayoutParams(width, height)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }

    interface CategoryClickListener {
        fun onCategoryClick(category: Category, filter: NewspaperFilter)
    }
}
