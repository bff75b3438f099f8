package listadapters

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.listing.AccountItem
import app.listing.IdKeyed
import app.listing.ListItemKind

/**
 * The accounts menu list: account rows, the optional premium banner and the sign-in (or add
 * account) button, each drawn by its delegate.
 */
class AccountListAdapter(
    val bannerDelegate: AccountBannerDelegate,
    val actionDelegate: AccountActionDelegate,
    val accountDelegate: AccountItemDelegate,
) : ListAdapter<ListItemKind, RecyclerView.ViewHolder>(DIFF) {

    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is AccountItem -> TYPE_ACCOUNT
        is IdKeyed -> TYPE_ACTION
        else -> TYPE_BANNER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        TYPE_ACCOUNT -> accountDelegate.onCreateViewHolder(parent)
        TYPE_ACTION -> actionDelegate.onCreateViewHolder(parent)
        else -> bannerDelegate.onCreateViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is AccountItem -> accountDelegate.onBindViewHolder(holder, item)
            is IdKeyed -> actionDelegate.onBindViewHolder(holder, item)
            else -> bannerDelegate.onBindViewHolder(holder)
        }
    }

    companion object {
        private const val TYPE_ACCOUNT = 0
        private const val TYPE_ACTION = 1
        private const val TYPE_BANNER = 2

        private val DIFF = object : DiffUtil.ItemCallback<ListItemKind>() {
            override fun areItemsTheSame(oldItem: ListItemKind, newItem: ListItemKind): Boolean = oldItem.isSameKind(newItem)

            override fun areContentsTheSame(oldItem: ListItemKind, newItem: ListItemKind): Boolean = oldItem.isItemOfKind(newItem)
        }
    }
}
