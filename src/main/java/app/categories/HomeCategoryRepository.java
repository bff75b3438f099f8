package app.categories;

import catalog2.CatalogTopLevelFilterEntity;
import app.flow.EventSource;
import app.flow.ObservableState;
import app.catalog8.CategoryFilterFlow;

import java.util.ArrayList;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * fetchHome is the one continuation-taking call; getHomeSection takes a raw ArrayList whose
 * element type is not fixed here.
 */
public interface HomeCategoryRepository {
    Object fetchHome(ContinuationImpl continuation);

    EventSource getHomeFlow();

    CatalogTopLevelFilterEntity getHomeSource();

    CategoryFilterFlow getHomeSection(String str, ArrayList arrayList);

    ObservableState getHomePagingFlow();

    ObservableState getHomeRefreshFlow();
}
