package listadapters

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import accounts.menu.AccountsMenuFragment
import com.evsanor.pressreader.android.R

/**
 * Draws the premium footer shown under the accounts when a trial is offered.
 */
class AccountBannerDelegate {
    var presenter: AccountsMenuFragment? = null

    fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val text = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        }
        return object : RecyclerView.ViewHolder(text) {}
    }

    fun onBindViewHolder(holder: RecyclerView.ViewHolder) {
        (holder.itemView as TextView).setText(R.string.try_for_free)
    }
}
