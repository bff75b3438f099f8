package favorites

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.Completable

/**
 * The user's "my newspapers" list on the service: a publication is added to it by cid
 * (mynewspapers/AddByCid) or removed (mynewspapers/DeleteMyNewspaper), the same calls the
 * favorites remote source makes. The response body is not read.
 */
class FavoritesService {

    fun setFavorite(service: Service, cid: String, isFavorite: Boolean): Completable {
        val request = RestRequest(service, if (isFavorite) "mynewspapers/AddByCid" else "mynewspapers/DeleteMyNewspaper")
        request.addQueryParameter("cid", cid)
        return request.get().ignoreElement()
    }
}
