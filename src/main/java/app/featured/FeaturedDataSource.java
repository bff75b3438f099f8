/*
 * Exposes recommended publications as a Flow of lists, plus a suspending call that loads them from
 * a list of parameters.
 */
package app.featured;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.flow.Flow;
import entity.Publication2;

public interface FeaturedDataSource {
    Flow<List<Publication2>> getRecommended();

    Object loadRecommended(List params, kotlin.coroutines.Continuation continuation);
}
