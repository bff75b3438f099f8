package listadapters

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import accounts.menu.AccountsMenuFragment
import app.article2.FlowClickListener
import app.listing.AccountItem

/**
 * Draws an account row (its name over the nickname or title); a tap selects the account.
 */
class AccountItemDelegate {
    var presenter: AccountsMenuFragment? = null

    fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val row = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            addView(TextView(context))
            addView(TextView(context))
        }
        return object : RecyclerView.ViewHolder(row) {}
    }

    fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: AccountItem) {
        val row = holder.itemView as LinearLayout
        (row.getChildAt(0) as TextView).text = item.name
        (row.getChildAt(1) as TextView).text = item.secondaryText
        row.isEnabled = item.enabled
        row.isSelected = item.selected
        row.setOnClickListener(FlowClickListener(1, this, item))
    }
}
