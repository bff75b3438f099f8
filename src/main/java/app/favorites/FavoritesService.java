package app.favorites;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import io.reactivex.Completable;
import io.reactivex.internal.operators.completable.CompletableFromSingle;

/**
 * Marks a title as a favourite on a service: the user's "my newspapers" list there, which the
 * callers read back with mynewspapers/GetMyNewspapers.
 */
public class FavoritesService {

    /**
     * Adds cid to the list of service (mynewspapers/AddByCid) when favorite is true, and removes it
     * (mynewspapers/DeleteMyNewspaper) when false. Nothing is sent until the result is subscribed to.
     */
    public Completable setFavorite(Service service, String cid, boolean favorite) {
        RestRequest request = new RestRequest(service, favorite ? "mynewspapers/AddByCid" : "mynewspapers/DeleteMyNewspaper");
        request.addQueryParameter("cid", cid);
        return new CompletableFromSingle<>(request.get());
    }
}
