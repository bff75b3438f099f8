package app.categories;

import app.flow.EventSource;
import app.catalog8.FavoriteFlow;
import app.repository.FavoriteRepository.FavoriteCategoryFlow;

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Fetch, remove and loadFavoritePage take a coroutine continuation and return an untyped result;
 * the remaining members hand back flows without suspending.
 */
public interface FavoriteCategoryRepository {
    Object fetchFavoriteCategories(ContinuationImpl continuation);

    FavoriteFlow getFavoritePagingSource(String str);

    Object fetchFavoriteById(String str, ContinuationImpl continuation);

    EventSource getFavoriteCategoryFlow(final PublicationCategoryType.FavoriteCategory category);

    Object removeFavoriteCategory(String str, ContinuationImpl continuation);

    Object loadFavoritePage(final PublicationCategoryType.FavoriteCategory category, int i, ContinuationImpl continuation);

    FavoriteCategoryFlow getFavoriteSource();
}
