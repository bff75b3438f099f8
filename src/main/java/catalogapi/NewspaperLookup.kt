package catalogapi

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import com.google.gson.JsonElement
import io.reactivex.Single
import json.JsonUtils
import masthead2.MastheadDto

/**
 * Looks a title up in the service's catalog by its cid and gives its masthead images (the order
 * screen's cover when the local title has none). The answer is the title's record,
 * {"Newspaper": {..., "Mastheads": {"ColorImageId": ..., "WhiteImageId": ...}}}; keys are accepted in
 * either capitalisation, and a title without mastheads gives a masthead with no image ids.
 */
object NewspaperLookup {
    @JvmStatic
    fun find(service: Service?, cid: String): Single<MastheadDto> {
        val request = RestRequest(service, "catalog/newspaper")
        request.addQueryParameter("cid", cid)
        return request.get().map { response: JsonElement ->
            val newspaper = JsonUtils.getObject(response.asJsonObject, "Newspaper", "newspaper")
            val mastheads = newspaper?.let { JsonUtils.getObject(it, "Mastheads", "mastheads") }
            if (mastheads == null) {
                MastheadDto()
            } else {
                MastheadDto(
                    colorImageId = JsonUtils.getString(mastheads, null, "ColorImageId", "colorImageId"),
                    whiteImageId = JsonUtils.getString(mastheads, null, "WhiteImageId", "whiteImageId")
                )
            }
        }
    }
}
