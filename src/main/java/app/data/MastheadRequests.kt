package app.data

import app.async.TypedCallback
import app.download2.SelectorFunction
import io.reactivex.internal.operators.single.SingleMap
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest

object MastheadRequests {

    @JvmStatic
    fun loadMastheads(service: Service, cid: String?): SingleMap<*, *> {
        // cid goes into the path as given, e.g. "abc" becomes catalog/publications/abc/mastheads.
        val source = RestRequest(service, "catalog/publications/" + cid + "/mastheads").get()
        return SingleMap(source, io.reactivex.functions.Function<com.google.gson.JsonElement, catalog3.ImageInfo> { firstMasthead(it) })
    }

    /**
     * The title's masthead image ids (colorImageId, whiteImageId, width, height): the first entry
     * when the reply lists several mastheads.
     */
    @JvmStatic
    fun firstMasthead(json: com.google.gson.JsonElement): catalog3.ImageInfo =
        com.google.gson.Gson().fromJson(if (json.isJsonArray) json.asJsonArray[0] else json, catalog3.ImageInfo::class.java)

}
