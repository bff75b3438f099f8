/*
 * Lists each Region as a row with its title and item count; every row tap goes to
 * MultiActionClickListener with action code 1, this adapter and that row's region.
 */
package app.localstore

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.search2.MultiActionClickListener
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.publications.model.Region
import com.evsanor.pressreader.android.publications.view.PublicationsFilterListener

internal class LocalStoreAdapter(
        val regions: List<Region>
) : RecyclerView.Adapter<LocalStoreAdapter.LocalStoreViewHolder>() {

    /**
     * Starts null and is set by the owner after construction.
     */
    var listener: PublicationsFilterListener? = null

    override fun getItemCount(): Int {
        return regions.size
    }

    override fun onBindViewHolder(holder: LocalStoreViewHolder, position: Int) {
        val region = regions[position]
        holder.titleView.text = region.title
        // The string template turns the Int into text, so setText does not treat the count as a
        // string resource id.
        holder.countView.text = "${region.itemsCount}"
        // A new listener is attached on every bind, so a recycled holder points at the region now
        // at this position.
        holder.itemView.setOnClickListener(MultiActionClickListener(1, this@LocalStoreAdapter, region))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocalStoreViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.local_store_language_item, parent, false)
        return LocalStoreViewHolder(view)
    }

    inner class LocalStoreViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView = view.findViewById<TextView>(com.facebook.R.id.title)
        val countView = view.findViewById<TextView>(R.id.count)
    }
}
