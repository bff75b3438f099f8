/*
 * Chooses one small mapping by kind. The mappings log throwables, apply an onboarding status,
 * extract ids or a title, parse a JSON array into NorviRenDto values, or read every recently_read
 * row into NorviRenItem values on a given SQLite connection. Some logging kinds return Unit and
 * others a Single of Unit, so the caller's expected type decides which kind fits.
 */
package app.callback

import app.database.NorviRenItem
import app.events.CatalogItemsEvent
import app.events.ServicePair
import app.listing.AccountItem
import app.onboarding2.OnboardingStatus
import app.onboarding2.OnboardingStatusController
import app.norviren.NorviRenDto
import com.google.gson.JsonElement
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SwitchedFunction(@JvmField val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(input: Any?): Any? = when (kind) {
        0 -> {
            logging.Logger.e(input as Throwable)
            Unit
        }
        1 -> null!!
        2 -> {
            OnboardingStatusController.getInstance().applyStatus(input as OnboardingStatus)
            Unit
        }
        3 -> {
            val throwable = input as Throwable
            val tree = logging.Logger.Forest
            tree.tag("BookReaderRepository")
            tree.e(throwable)
            // After logging under the BookReaderRepository tag, the error is replaced by a Single
            // that succeeds with Unit.
            io.reactivex.Single.just(Unit)
        }
        4 -> (input as ServicePair).first.id
        5 -> {
            logging.Logger.e(input as Throwable)
            Unit
        }
        6 -> (input as CatalogItemsEvent).catalog.service.id
        // Any input other than a JSON array, including null, yields an empty list.
        7 -> (input as JsonElement?).let {
            val issues = ArrayList<NorviRenDto>()
            if (it != null && it.isJsonArray) {
                // Locale.US keeps the digit parsing independent of the device locale.
                val df: DateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
                it.asJsonArray?.let { arr ->
                    val count = arr.size()
                    for (i in 0 until count) {
                        val jso = arr[i].asJsonObject
                        // Each element is parsed in its own try block. A malformed entry,
                        // including one missing the w, h or d key (whose lookup returns null), is
                        // logged under the CatalogService tag and skipped, while the other entries
                        // are kept.
                        try {
                            val cid = jso.getAsJsonPrimitive("cid").asString
                            val width = if (jso["w"].isJsonNull) null else jso.getAsJsonPrimitive("w").asInt
                            val height = if (jso["h"].isJsonNull) null else jso.getAsJsonPrimitive("h").asInt
                            // A JSON null d gives a null date. Stripping every dash lets both the
                            // dashed and the compact form parse with the single yyyyMMdd pattern.
                            val date: Date? = if (jso["d"].isJsonNull) {
                                null
                            } else {
                                // dates may come as yyyy-MM-dd
                                df.parse(jso.getAsJsonPrimitive("d").asString.replace("-", ""))
                            }
                            val norviRenDto = NorviRenDto(cid, date, width, height)
                            issues.add(norviRenDto)
                        } catch (e: Throwable) {
                            val tree = logging.Logger.Forest
                            tree.tag("CatalogService")
                            tree.e(e)
                        }
                    }
                }
            }
            issues
        }
        8 -> (input as AccountItem).title
        9 -> {
            val c = (input as androidx.sqlite.SQLiteConnection).prepare("SELECT * FROM recently_read")
            val list = try {
                // Each column index is resolved once by name and throws if the column is missing.
                val cidIndex = androidx.room.util.getColumnIndexOrThrow(c, "cid")
                val insertDateIndex = androidx.room.util.getColumnIndexOrThrow(c, "date")
                val widthIndex = androidx.room.util.getColumnIndexOrThrow(c, "width")
                val heightIndex = androidx.room.util.getColumnIndexOrThrow(c, "height")
                val items = ArrayList<NorviRenItem>()
                // Each row maps SQL nulls to null, reads date as a Long, and narrows width and
                // height to Int.
                while (c.step()) {
                    items.add(
                        NorviRenItem(
                            if (c.isNull(cidIndex)) null else c.getText(cidIndex),
                            if (c.isNull(insertDateIndex)) null else c.getLong(insertDateIndex),
                            if (c.isNull(widthIndex)) null else c.getLong(widthIndex).toInt(),
                            if (c.isNull(heightIndex)) null else c.getLong(heightIndex).toInt()
                        )
                    )
                }
                items
            } finally {
                c.close()
            }
            list
        }
        else -> {
            logging.Logger.e(input as Throwable)
            // As in kind 3, the logged error is replaced by a Single that succeeds with Unit, but
            // no tag is set.
            io.reactivex.Single.just(Unit)
        }
    }
}
