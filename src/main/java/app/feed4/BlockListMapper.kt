package app.feed4

import app.feed.item.DisplayItem
import app.util.AppUtils
import com.google.gson.JsonArray

/**
 * Turns a feed's blocks into display items in their order (AppUtils.parseBlock); a block that
 * gives no item or fails to parse is left out, as BuildFeedItems does for the home feed.
 */
class BlockListMapper(val utils: AppUtils) : io.reactivex.functions.Function<Any, Any> {
    override fun apply(blocks: Any): Any {
        val items = ArrayList<DisplayItem>()
        for (block in blocks as JsonArray) {
            try {
                AppUtils.parseBlock(block.asJsonObject, false)?.let { items.add(it) }
            } catch (e: Exception) {
                logging.Logger.e(e)
            }
        }
        return items
    }
}
