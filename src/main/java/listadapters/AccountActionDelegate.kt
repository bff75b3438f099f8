package listadapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import accounts.menu.AccountsMenuFragment
import app.article2.ViewClickListener
import app.listing.IdKeyed
import com.google.android.material.button.MaterialButton

/**
 * Draws the button under the accounts (its text is the item's string id: sign in or add account).
 */
class AccountActionDelegate {
    var presenter: AccountsMenuFragment? = null

    fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val button = MaterialButton(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        }
        return object : RecyclerView.ViewHolder(button) {}
    }

    fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: IdKeyed) {
        val button = holder.itemView as MaterialButton
        button.setText(item.id)
        button.setOnClickListener(ViewClickListener(2, this))
    }
}
