/*
 * Lists auto-delivery subscriptions in a RecyclerView, one pr_preference row each, with DiffUtil
 * working out which rows changed. Each bind fills in the title and a language-and-country summary.
 * It also sets a click listener that is given the adapter and that row's subscription.
 */
package ui.preferences

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.article2.FlowClickListener
import com.evsanor.pressreader.android.R
import app.compose.BackStack
import subscription.AutoDeliverySubscription
import app.callbacks6.DiffListAdapter

class PreferenceListAdapter : DiffListAdapter<AutoDeliverySubscription, PreferenceListAdapter.PreferenceViewHolder>(ITEM_CALLBACK) {
    var layoutHelper: BackStack? = null

    /** Told when a row is clicked (the auto-delivery screen refreshes its service then). */
    var onItemClick: ((AutoDeliverySubscription) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreferenceViewHolder {
        return PreferenceViewHolder((LayoutInflater.from(parent.context)
                .inflate(R.layout.pr_preference, parent, false)))
    }

    override fun onBindViewHolder(holderPref: PreferenceViewHolder, position: Int) {
        val pref = getItem(position)
        holderPref.titleView.text = pref.title
        // Joins the two values with a dot-operator sign and spaces, so language English and
        // country Canada show as English ⋅ Canada.
        holderPref.summaryView.text = pref.language + " \u22c5 " + pref.country
        // A new listener is set on every bind, so a recycled view never keeps the previous item.
        holderPref.itemView.setOnClickListener(FlowClickListener(4,this,pref))
    }


    class PreferenceViewHolder(view: View) : RecyclerView.ViewHolder(
        view
    ) {
        /**
         * Views are looked up once when the holder is created, not on each bind.
         */
        val titleView: TextView = view.findViewById(R.id.pref_title)
        val summaryView: TextView = view.findViewById(R.id.pref_summary)
    }

    companion object {
        @JvmField
        val ITEM_CALLBACK = object : DiffUtil.ItemCallback<AutoDeliverySubscription>() {
            override fun areItemsTheSame(
                oldItem: AutoDeliverySubscription,
                newItem: AutoDeliverySubscription
            ): Boolean {
                // Identity is the subscriptionId, so an edited subscription keeps its row and is
                // only rebound.
                return oldItem.subscriptionId == newItem.subscriptionId
            }

            override fun areContentsTheSame(
                oldItem: AutoDeliverySubscription,
                newItem: AutoDeliverySubscription
            ): Boolean {
                return oldItem == newItem
            }
        }
    }
}
