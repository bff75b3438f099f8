/**
 * The Task side of app.feed4.PublicationsHandler (look a publication up by cid in the NewspaperDao), kept verbatim:
 * no code in this part of the program builds it (FeedProvider.loadItems builds the article-data mapper).
 */
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters;
import com.evsanor.pressreader.android.core.catalog.Publication2;
import java.util.List;
import app.database.NewspaperDao;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleEmitter;
import app.ui2.NullableValue;
class PublicationsHandlerUnbuilt {
    @Override
    public void subscribe(SingleEmitter taskListener) {
        NewspaperDao dao = (NewspaperDao) this.target;
        NewspaperFilter filter = NewspaperFilters.createAllFilter();
        filter.cid = (String) this.payload;
        filter.addSupplementCount = true;
        List publications = dao.queryNewspapers(filter, taskListener);
        // Only the first matching publication is passed on. No match yields an empty value rather
        // than an error.
        taskListener.onSuccess(NullableValue.of(publications.isEmpty() ? null : (Publication2) publications.get(0)));
    }
}
