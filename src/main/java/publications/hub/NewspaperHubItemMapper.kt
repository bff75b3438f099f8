/*
 * Maps each newspaper in a list to a hub item with flags true, includeFree and false; a null entry
 * throws NullPointerException.
 */
package publications.hub

import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.publications.model.HubItem

class NewspaperHubItemMapper(
    private val includeFree: Boolean
) : Function1<List<Newspaper?>, List<HubItem>> {
    override operator fun invoke(newspapers: List<Newspaper?>) = newspapers.map {
        HubItem.Newspaper(it!!, true, includeFree, false)
    }
}
