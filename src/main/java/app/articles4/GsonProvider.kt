/*
 * Holds three shared Gson instances that differ only in how java.util.Date is read and written:
 * the default date adapter, or a custom adapter with a fixed pattern wrapped by nullSafe so that
 * JSON nulls map to null dates.
 */
package app.articles4

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.evsanor.pressreader.android.core.utils.GsonCustomDateAdapter
import com.evsanor.pressreader.android.core.utils.GsonDateAdapter
import java.util.Date

object GsonProvider {
    val defaultGson: Gson = GsonBuilder()
        .registerTypeAdapter(Date::class.java, GsonDateAdapter())
        .create()

    val httpDateGson: Gson = GsonBuilder()
        .registerTypeAdapter(
            Date::class.java,
            GsonCustomDateAdapter("EEE MMM dd HH:mm:ss z yyyy").nullSafe()
        )
        .create()

    val isoDateGson: Gson = GsonBuilder()
        .registerTypeAdapter(
            Date::class.java,
            GsonCustomDateAdapter("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").nullSafe()
        )
        .create()
}
