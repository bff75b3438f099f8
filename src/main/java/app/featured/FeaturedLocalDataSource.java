package app.featured;

import app.catalog.dao.RecommendedDao;
import entity.RecommendedItem;
import java.util.List;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import local.PublicationIndex;

/**
 * The stored recommended publications (publications_recommended joined with publications), read in
 * their server order; a loaded list is stored as one row per publication with its index as order.
 */
public final class FeaturedLocalDataSource implements FeaturedDataSource {
    public final RecommendedDao dao;

    public FeaturedLocalDataSource(RecommendedDao dao) {
        this.dao = dao;
    }

    @Override
    public Flow getRecommended() {
        return dao.observeRecommended();
    }

    @Override
    public Object loadRecommended(List params, Continuation continuation) {
        RecommendedItem[] rows = new RecommendedItem[params.size()];
        for (int i = 0; i < rows.length; i++) {
            PublicationIndex index = (PublicationIndex) params.get(i);
            rows[i] = new RecommendedItem(index.getCid(), index.getIndex());
        }
        return dao.insertAll(rows, continuation);
    }
}
