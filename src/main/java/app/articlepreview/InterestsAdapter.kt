/*
 * Feeds the interest carousel's RecyclerView. Each Interest becomes one text cell, and a tap on
 * the cell reaches the carousel holder through FeedClickHandler kind 0.
 */
package app.articlepreview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.article.Tag
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.onboarding.model.Interest

class InterestsAdapter(val carousel: InterestsCarouselHolder, callback: DiffUtil.ItemCallback<Interest>) :
    ListAdapter<Interest, RecyclerView.ViewHolder>(callback) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val interest = getItem(position)
        // The Tag carries the interest's id and name with 0.0 as its third value. It is rebuilt on
        // every bind, so a recycled cell gets a listener for its new interest.
        val clickModel = Tag(interest.id, interest.name, 0.0)
        holder.itemView.findViewById<TextView>(R.id.homefeed_interest_cell_text).run {
            text = interest.name
            setOnClickListener(FeedClickHandler(0, carousel, clickModel))
        }
    }

    /**
     * viewType is ignored, so every cell uses the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        LayoutInflater
            .from(parent.context)
            .inflate(R.layout.article_homefeed_section_interest_cell, parent, false)
            .run(::InterestCellHolder)

    class InterestCellHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
