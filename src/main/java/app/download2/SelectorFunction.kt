package app.download2

import app.articles4.UiExtensions
import app.items.ListItem
import app.listing.AccountItem
import androidx.fragment.app.FragmentTransaction
import catalog3.ImageInfo
import com.google.gson.Gson
import com.google.gson.JsonElement

// One function object whose behaviour is chosen by the variant number
class SelectorFunction(val variant: Int): (Any?) -> Any? {
    override fun invoke(v: Any?): Any? {
        // Any variant other than 0 to 3 casts to AccountItem, and a wrong argument type throws
        // ClassCastException.
        return when (variant) {
            0 -> Unit
            // A new Gson is built on every call.
            1 -> Gson().fromJson(v as JsonElement, ListItem::class.java)
            2 -> (v as ImageInfo).value
            3 -> {
                UiExtensions.configureTransaction(v as FragmentTransaction)
                Unit
            }
            else -> (v as AccountItem).value
        }
    }
}
